/*
 * Supplies an empty spacer row of a chosen height for a list. newInstance builds a Space view in
 * code instead of inflating a layout, sizes it and wraps it in the holder. onBindViewHolder does
 * nothing, so the height is fixed at creation.
 */
package com.meltavio.freelance.ui.job.holder;

import android.content.Context;
import android.support.v4.widget.Space;
import android.view.View;
import android.view.ViewGroup;

import com.meltavio.freelance.domain.JobInfo;
import com.meltavio.freelance.provider.RecyclerViewHolder;
import com.meltavio.tool.DensityUtils;

public class VariableSpaceViewHolder extends RecyclerViewHolder<JobInfo> {

    VariableSpaceViewHolder(View view) {
        super(view);
    }

    @Override
    public void onBindViewHolder(JobInfo object) {

    }

    /**
     * create
     *
     * @param viewGroup 父布局
     * @param height    高度，dp
     * @return Space holder
     */
    public static VariableSpaceViewHolder newInstance(ViewGroup viewGroup, int
            height) {

        Context context = viewGroup.getContext();

        // Callers pass the height in dp, and it is converted to pixels through DensityUtils before
        // the layout params are built.
        height = DensityUtils.dip2px(context, height);
        // Width fills the parent, and height is the converted pixel value.
        ViewGroup.LayoutParams layoutParams = new ViewGroup
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

        Space space = new Space(context);

        space.setLayoutParams(layoutParams);

        return new VariableSpaceViewHolder(space);
    }
}
