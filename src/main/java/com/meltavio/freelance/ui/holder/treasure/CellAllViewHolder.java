/*
 * Renders one User as a treasure list row, sending row clicks, long presses and call-button taps
 * to an OnCellListener. The constructor looks up the child views once and installs handlers that
 * all read the treasure field. onBindViewHolder sets that field before filling the row, so every
 * callback reports the user bound most recently. Binding shows a circular icon, the name, a
 * certification line from showName, comma-joined skills, the salary from showSalary and the
 * experience text. showName builds a plain string containing placeholder characters, then lays
 * gray and image spans over exact indices of it.
 */
package com.meltavio.freelance.ui.holder.treasure;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavio.framework.text.VerticalImageSpan;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.PayType;
import com.meltavio.freelance.domain.common.Skill;
import com.meltavio.freelance.engine.ImageUtils;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.image.GlideTool;
import com.meltavio.freelance.provider.RecyclerViewHolder;
import com.meltavio.tool.InflaterUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CellAllViewHolder extends RecyclerViewHolder<User> {

  /**
   * Inflates item_treasure_cell, the layout that holds the call button looked up below. A null
   * listener is allowed and turns the click and call callbacks into no-ops.
   */
  public static CellAllViewHolder newInstance(ViewGroup viewGroup, OnCellListener listener){
        View view = InflaterUtils.inflate(viewGroup, R.layout.item_treasure_cell);
        return new CellAllViewHolder(view,listener);
    }

    public interface OnCellListener {
        void onClick(User object);
        void onCall(User object);
        boolean onLongClick(User object);
    }

    private Context context;
    private ImageView imageViewIcon;
    private TextView textViewName;
    private TextView textViewCertify;
    private TextView textViewSkill;
    private TextView textViewSalary;
    private TextView textViewExp;
    private User treasure;

    public CellAllViewHolder(View itemView, final OnCellListener listener) {
        super(itemView);
        context=itemView.getContext();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClick(treasure);
                }
            }
        });
        // The listener's result is returned, so the long press is consumed when the listener
        // handles it. Without a listener, false is returned.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(listener!=null){
                  return listener.onLongClick(treasure);
                }
                return false;
            }
        });
        imageViewIcon=(ImageView)itemView.findViewById(R.id.imageView_icon);
        textViewName=(TextView)itemView.findViewById(R.id.textView_name);
        textViewCertify=(TextView)itemView.findViewById(R.id.textView_certify);
        textViewSkill=(TextView)itemView.findViewById(R.id.textView_skills);
        textViewSalary=(TextView)itemView.findViewById(R.id.textView_salary);
        textViewExp=(TextView)itemView.findViewById(R.id.textView_exp);
        // The call button handles its own taps, so tapping it fires onCall and not the row's
        // onClick.
        ImageButton imageButtonCall=(ImageButton)itemView.findViewById(R.id.imageButton_call);
        imageButtonCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCall(treasure);
                }
            }
        });
    }
    @Override
    public void onBindViewHolder(User object) {
        treasure =object;
        GlideTool.displayCircleImage(imageViewIcon, UrlPathUtils.iconPath(object.getIcon()));
        showName(object);
        textViewSkill.setText(listToString(object.getService().getSkills()));
        showSalary(object);
        textViewExp.setText(context.getString(R.string.format_exp,object.getService().getExp()));
    }

    /**
     * The certify text is a space, then the type label, then " 1" if the user is personally or
     * company certified, then another " 1" if skill certified. Each "1" is a placeholder that an
     * image span covers. For a two-character label with both flags the text is " XY 1 1": the gray
     * span covers 1..3, the first icon sits at index 4 and the skill icon at index 6.
     */
    private void showName(User object) {

        String item_name = object.getName();
        textViewName.setText(item_name);
        boolean isPersonal = object.getCertification().isPersonal();
        boolean isCompany = object.getCertification().isCompany();
        boolean isSkill = object.getCertification().isSkill();


        // Types 3 and 4 each pick their own label resource, and every other type falls back to
        // treasure_name. In all three branches offset starts as the label length.
        int type = object.getType();
        String type_name;
        int offset;
        if(type==3){
            type_name= context.getString(R.string.treasure_foreman);
            offset = type_name.length();
        }else if(type==4){
            type_name= context.getString(R.string.treasure_manage);
            offset = type_name.length();
        }else{
           type_name= context.getString(R.string.treasure_name);
           offset = type_name.length();
        }
        StringBuilder builder=new StringBuilder();
        builder.append(" ");
        builder.append(type_name);
        if(isPersonal||isCompany){
            builder.append(" 1");
        }
        if(isSkill){
            builder.append(" 1");
        }
        SpannableString spannableString=new SpannableString(builder.toString());
        CharacterStyle span0 = new ForegroundColorSpan(Color.GRAY);
        spannableString.setSpan(span0,1,1+offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Skips the leading space and the space before the first placeholder, so offset now
        // indexes the first "1"; with a two-character label it goes from 2 to 4.
        offset += 2;
        // Company takes precedence over personal, matching the single placeholder appended for
        // either flag. The double increment steps over the "1" and the following space to reach
        // the next placeholder.
        if(isCompany){
            Drawable drawable= ImageUtils.getDrawable(context,R.drawable.ic_compay);
            CharacterStyle span = new VerticalImageSpan(drawable);
            spannableString.setSpan(span,offset,offset+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            offset++;
            offset++;
        }
        else if(isPersonal){
            Drawable drawable=ImageUtils.getDrawable(context,R.drawable.ic_personal);
            CharacterStyle span = new VerticalImageSpan(drawable);
            spannableString.setSpan(span,offset,offset+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            offset++;
            offset++;
        }

        // When only the skill flag is set, offset was never advanced, so this span lands on the
        // first placeholder, which is then the only one appended.
        if(isSkill){
            Drawable drawable= ImageUtils.getDrawable(context,R.drawable.ic_skill);
            CharacterStyle span = new VerticalImageSpan(drawable);
            spannableString.setSpan(span,offset,offset+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textViewCertify.setText(spannableString);
    }

    /**
     * Comma-joins skill names without a trailing comma, e.g. A and B give "A,B"; an empty list
     * yields "". The list must not be null.
     */
    private String listToString(ArrayList<Skill> list) {
        StringBuilder sb=new StringBuilder();
        for (Skill skill:list){
            sb.append(skill.getName());
            sb.append(",");
        }
        if(sb.length()>0){
            sb.deleteCharAt(sb.length()-1);
        }
        return sb.toString();
    }

    /**
     * 显示薪水
     */
    private void showSalary(User object) {
        // With no pay type the text is cleared, so a recycled row does not keep the previous
        // user's salary. When the unit equals 面议, only that word is shown. Otherwise the expected
        // pay is formatted with at most two fraction digits and no trailing zeros, then the unit
        // is appended, so 120.5 with unit U gives " 120.5U".
        PayType payType = object.getService().getPayType();
        if(payType!=null){
            if(TextUtils.equals(payType.getUnit(),"面议")){
                textViewSalary.setText(" 面议");
            }else{
                DecimalFormat df=new DecimalFormat("#####.##");
                String salaryText=String.format(" %s%s",df.format(object.getService().getExpectPay()),payType.getUnit());
                textViewSalary.setText(salaryText);
            }
        }
        else{
            textViewSalary.setText("");
        }
    }
}
