/*
 * Renders one User as a treasure list row with a row click and a call button, both reporting the
 * bound user to an OnCellListener. Unlike the other treasure holders, its certification line has
 * no type label. showName hides the certify view when the user has no certification flag, and
 * otherwise shows only image spans. Binding also fills a circular icon, the name, comma-joined
 * skills, the salary and the experience. The treasure field set during binding is what the click
 * handlers read.
 */
package com.meltavio.freelance.ui.holder.treasure;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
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

public class CellViewHolder extends RecyclerViewHolder<User> {

  /**
   * The listener may be null. This is the same layout CellAllViewHolder inflates, but no
   * long-press handler is installed here.
   */
  public static CellViewHolder newInstance(ViewGroup viewGroup, OnCellListener listener){
        View view = InflaterUtils.inflate(viewGroup, R.layout.item_treasure_cell);
        return new CellViewHolder(view,listener);
    }

    public interface OnCellListener {
        void onClick(User object);
        void onCall(User object);
    }

    private Context context;
    private ImageView imageViewIcon;
    private TextView textViewName;
    private TextView textViewCertify;
    private TextView textViewSkill;
    private TextView textViewSalary;
    private TextView textViewExp;
    private User treasure;

    public CellViewHolder(View itemView, final OnCellListener listener) {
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
        imageViewIcon=(ImageView)itemView.findViewById(R.id.imageView_icon);
        textViewName=(TextView)itemView.findViewById(R.id.textView_name);
        textViewCertify=(TextView)itemView.findViewById(R.id.textView_certify);
        textViewSkill=(TextView)itemView.findViewById(R.id.textView_skills);
        textViewSalary=(TextView)itemView.findViewById(R.id.textView_salary);
        textViewExp=(TextView)itemView.findViewById(R.id.textView_exp);
        ImageButton imageButtonCall=(ImageButton)itemView.findViewById(R.id.imageButton_call);
        // The call button handles its own taps, so they reach onCall and never the row's onClick.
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
     * The builder holds one " 1" per certification group, so the placeholders sit at indices 1 and
     * 3. For example, company plus skill gives " 1 1", with the company icon at index 1 and the
     * skill icon at index 3.
     */
    private void showName(User object) {

        String item_name = object.getName();
        textViewName.setText(item_name);
        boolean isPersonal = object.getCertification().isPersonal();
        boolean isCompany = object.getCertification().isCompany();
        boolean isSkill = object.getCertification().isSkill();
        StringBuilder builder=new StringBuilder();
        // Starts at 1 because no label precedes the placeholders; the first "1" follows a single
        // space.
        int offset=1;
        if(isPersonal||isCompany){
            builder.append(" 1");
        }
        if(isSkill){
            builder.append(" 1");
        }
        // With no flag set the builder is empty, so the view is hidden and the method returns
        // before creating any span.
        if(builder.length()<=0){
            textViewCertify.setVisibility(View.GONE);
            return;
        }

        SpannableString spannableString=new SpannableString(builder.toString());
        // Company wins over personal for the shared placeholder. Advancing by 2 skips the "1" and
        // the space before the skill placeholder.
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

        // When only the skill flag is set, offset is still 1, the only placeholder present.
        if(isSkill){
            Drawable drawable= ImageUtils.getDrawable(context,R.drawable.ic_skill);
            CharacterStyle span = new VerticalImageSpan(drawable);
            spannableString.setSpan(span,offset,offset+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Visibility is restored here because a recycled row may have been hidden for a previous
        // user with no certification.
        textViewCertify.setVisibility(View.VISIBLE);
        textViewCertify.setText(spannableString);
    }

    /**
     * Comma-joins skill names without a trailing comma; an empty list gives "". The list must not
     * be null.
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
        // A null pay type clears the text for recycled rows. For the 面议 unit only that word is
        // shown, after a space. Otherwise pay is rounded to at most two fraction digits without
        // trailing zeros, so 99.999 with unit U gives " 100U".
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
