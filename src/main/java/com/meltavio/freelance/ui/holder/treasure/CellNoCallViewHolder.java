/*
 * Renders one User as a list row without a call button, sending row clicks and long presses to the
 * OnHolderListener kept in holderListener. The handlers read the treasure field when they fire.
 * onBindViewHolder sets that field before filling the icon, name, certification line, skills,
 * salary and experience. showName lays a gray span over the type label and certification icons
 * over "1" placeholders at computed indices. showSalary likewise covers a leading "1" with the
 * ic_rmb drawable.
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

public class CellNoCallViewHolder extends RecyclerViewHolder<User> {

  /**
   * Inflates item_treasure_nocall_cell; the listener may be null, in which case clicks do nothing
   * and long presses are not consumed.
   */
  public static CellNoCallViewHolder newInstance(ViewGroup viewGroup, OnHolderListener listener){
        View view = InflaterUtils.inflate(viewGroup, R.layout.item_treasure_nocall_cell);
        return new CellNoCallViewHolder(view,listener);
    }

    public interface OnHolderListener {
        void onClick(User object);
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

    /**
     * Package-private and read at event time, so replacing it after construction redirects later
     * clicks and long presses.
     */
    OnHolderListener holderListener;

    CellNoCallViewHolder(View itemView, final OnHolderListener listener) {
        super(itemView);
        holderListener = listener;
        context=itemView.getContext();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holderListener!=null){
                    holderListener.onClick(treasure);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The && short-circuits, so a null listener is never called and the long press is
                // consumed only when the listener returns true.
                return holderListener != null && holderListener.onLongClick(treasure);
            }
        });
        imageViewIcon=(ImageView)itemView.findViewById(R.id.imageView_icon);
        textViewName=(TextView)itemView.findViewById(R.id.textView_name);
        textViewCertify=(TextView)itemView.findViewById(R.id.textView_certify);
        textViewSkill=(TextView)itemView.findViewById(R.id.textView_skills);
        textViewSalary=(TextView)itemView.findViewById(R.id.textView_salary);
        textViewExp=(TextView)itemView.findViewById(R.id.textView_exp);
    }
    @Override
    public void onBindViewHolder(User object) {
        treasure =object;
        // Uses the plain displayImage call rather than the displayCircleImage call used by the
        // other treasure holders.
        GlideTool.displayImage(imageViewIcon, UrlPathUtils.iconPath(object.getIcon()));
        showName(object);
        textViewSkill.setText(listToString(object.getService().getSkills()));
        showSalary(object);
        textViewExp.setText(context.getString(R.string.format_exp,object.getService().getExp()));
    }

    /**
     * Builds a space, then the type label, then one " 1" placeholder for personal or company
     * certification and one for skill certification. With a three-character label and only the
     * personal flag the text is " ABC 1": gray covers indices 1..4 and the personal icon covers
     * index 5.
     */
    private void showName(User object) {

        String item_name = object.getName();
        textViewName.setText(item_name);
        boolean isPersonal = object.getCertification().isPersonal();
        boolean isCompany = object.getCertification().isCompany();
        boolean isSkill = object.getCertification().isSkill();


        int type = object.getType();
        String type_name;
        int offset;
        // Types 3 and 4 choose their own label resources, and any other type uses treasure_name.
        // In each branch offset starts as the label length.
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
        // Offset moves past the leading space and the placeholder's space, landing on the first
        // "1" at label length plus 2.
        offset += 2;
        // Company is checked before personal, so only one of their icons is drawn for the single
        // placeholder. Adding 2 skips the "1" and the space before the skill placeholder.
        if(isCompany){
            Drawable drawable= ImageUtils.getDrawable(context,R.drawable.ic_compay);
            CharacterStyle span = new VerticalImageSpan(drawable);
            spannableString.setSpan(span,offset,offset+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            offset++;
            offset++;
        }
        else if(isPersonal){
            Drawable drawable= ImageUtils.getDrawable(context,R.drawable.ic_personal);
            CharacterStyle span = new VerticalImageSpan(drawable);
            spannableString.setSpan(span,offset,offset+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            offset++;
            offset++;
        }

        // With only the skill flag set, offset still points at the first placeholder, which is the
        // skill's own.
        if(isSkill){
            Drawable drawable= ImageUtils.getDrawable(context,R.drawable.ic_skill);
            CharacterStyle span = new VerticalImageSpan(drawable);
            spannableString.setSpan(span,offset,offset+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textViewCertify.setText(spannableString);
    }

    /**
     * Comma-joins skill names and removes the trailing comma; an empty list gives "". The list
     * must not be null.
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
        // A null pay type clears the text for recycled rows. For the 面议 unit the word is shown
        // without a leading space or icon. Otherwise the text starts with "1 " and the ic_rmb
        // image span covers index 0, so pay 300 with unit U reads as the icon, a space, then
        // "300U". Pay keeps at most two fraction digits.
        PayType payType = object.getService().getPayType();
        if(payType!=null){
            if(TextUtils.equals(payType.getUnit(),"面议")){
                textViewSalary.setText("面议");
            }else{
                DecimalFormat df=new DecimalFormat("#####.##");
                String salaryText=String.format("1 %s%s",df.format(object.getService().getExpectPay()),payType.getUnit());
                SpannableString spannableString=new SpannableString(salaryText);
                Drawable drawable=ImageUtils.getDrawable(context,R.drawable.ic_rmb);
                CharacterStyle span = new VerticalImageSpan(drawable);
                spannableString.setSpan(span,0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewSalary.setText(spannableString);
            }
        }
        else{
            textViewSalary.setText("");
        }
    }

}
