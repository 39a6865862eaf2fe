/*
 * Shows a job's title in one detail row and, when mine is true, makes a label view visible. Both
 * are set once in the private constructor from the arguments to newInstance. onBindViewHolder is
 * empty.
 */
package com.meltavio.freelance.ui.job.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.JobInfo;
import com.meltavio.freelance.provider.RecyclerViewHolder;
import com.meltavio.tool.InflaterUtils;

/**
 * 任务标题
 */
public class TitleViewHolder extends RecyclerViewHolder<JobInfo> {

    private TitleViewHolder(View itemView, JobInfo jobInfo, boolean mine) {
        super(itemView);

        TextView textView = (TextView) itemView.findViewById(R.id.textView);
        textView.setText(jobInfo.getTitle());

        // The label is only ever made visible, never hidden, so when mine is false it relies on
        // the visibility set in the layout.
        if (mine) {

            TextView textViewLabel = (TextView) itemView.findViewById(R.id.textView_label);
            textViewLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(JobInfo object) {

    }

    /**
     * 新建一个实例
     *
     * @param viewGroup
     * @param jobInfo
     * @param mine
     * @return
     */
    public static TitleViewHolder newInstance(ViewGroup viewGroup, JobInfo jobInfo, boolean mine) {

        View v = InflaterUtils.inflate(viewGroup, R.layout.item_job_detail_title);

        return new TitleViewHolder(v, jobInfo, mine);
    }
}
