/*
 * Binds one Candidate into a list row. newInstance inflates the row layout, builds the holder and
 * wires a row click that hands the bound candidate to an OnAdapterListener. onBindViewHolder fills
 * the icon, name, experience, star rating and order count from the candidate's treasure and its
 * service. It then shows either the remark or a comma-joined skill list, depending on the
 * candidate's result. The candidate field links binding and clicking, so a click before any bind
 * reports null.
 */
package com.meltavio.freelance.ui.holder.candidate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.common.Skill;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.engine.domain.user.Candidate;
import com.meltavio.freelance.image.GlideTool;
import com.meltavio.freelance.provider.RecyclerViewHolder;
import com.meltavio.tool.InflaterUtils;

import java.util.ArrayList;

public class CellViewHolder extends RecyclerViewHolder<Candidate> {

    public static CellViewHolder newInstance(ViewGroup viewGroup,OnAdapterListener listener){
        View itemView = InflaterUtils.inflate(viewGroup, R.layout.item_candidate_cell);
        final CellViewHolder holder = new CellViewHolder(itemView);
        holder.listener = listener;
        // The handler reads holder.candidate when the click happens, not when the holder is built,
        // so a recycled row reports whichever candidate was bound last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.listener!=null){
                    holder.listener.onClick(holder.candidate);
                }
            }
        });
        return holder;
    }

    Context context;
    ImageView imageViewIcon;
    TextView textViewName;
    TextView textViewExp;
    TextView textViewCount;
    TextView textViewRemark;
    OnAdapterListener listener;
    Candidate candidate;
    private RatingBar ratingBar;
    /** 状态 */
    ImageView imageViewState;
    /**
     * Private, so newInstance is the only way to build one; the listener is assigned there after
     * construction.
     */
    private CellViewHolder(View view) {
        super(view);
        context = view.getContext();
        imageViewState=(ImageView)view.findViewById(R.id.imageView_state);
        imageViewIcon=(ImageView)view.findViewById(R.id.imageView_icon);
        ratingBar=(RatingBar)itemView.findViewById(R.id.ratingBar);
        textViewName=(TextView)view.findViewById(R.id.textView_name);
        textViewExp=(TextView)view.findViewById(R.id.textView_exp);
        textViewCount=(TextView)view.findViewById(R.id.textView_count);
        textViewRemark=(TextView)view.findViewById(R.id.textView_remark);
    }

    @Override
    public void onBindViewHolder(Candidate object) {
        candidate=object;

        String icon = object.getTreasure().getIcon();
        String iconPath = UrlPathUtils.iconPath(icon);
        GlideTool.displayImage(imageViewIcon,iconPath);

        textViewName.setText(object.getTreasure().getName());
        textViewExp.setText(context.getString(R.string.format_exp,object.getTreasure().getService().getExp()));
        ratingBar.setRating(object.getTreasure().getService().getStar());
        textViewCount.setText(context.getString(R.string.format_meet,object.getTreasure().getService().getOrderCount()));
        // A result of 0 shows the remark and the state icon; any other value shows the skills and
        // hides the icon. Both branches set visibility, so a recycled row never keeps the previous
        // candidate's icon state.
        if(object.getResult()==0){
            textViewRemark.setText(object.getRemark());
            imageViewState.setVisibility(View.VISIBLE);
        }
        else{
            textViewRemark.setText(listToString(object.getTreasure().getService().getSkills()));
            imageViewState.setVisibility(View.GONE);
        }
    }

    /**
     * Joins skill names with commas and drops the final comma, so skills A and B give "A,B" and an
     * empty list gives "". The list must not be null, because the for-each loop dereferences it.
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

    public interface OnAdapterListener{
       void onClick(Candidate object);
    }
}
