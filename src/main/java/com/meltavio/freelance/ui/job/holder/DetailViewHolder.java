/*
 * Shows a job's detail text in one detail row. newInstance inflates the layout, and the private
 * constructor sets the text once from the given JobInfo. onBindViewHolder is empty, so the row
 * keeps that text for its lifetime.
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
 * 任务内容
 */
public class DetailViewHolder extends RecyclerViewHolder<JobInfo> {

    TextView textView;

    private DetailViewHolder(View itemView, JobInfo jobInfo) {
        super(itemView);

        textView = (TextView) itemView.findViewById(R.id.textView);
        textView.setText(jobInfo.getDetail());
    }

    @Override
    public void onBindViewHolder(JobInfo object) {

    }

    /**
     * 新建一个实例
     *
     * @param viewGroup
     * @param jobInfo
     * @return
     */
    public static DetailViewHolder newInstance(ViewGroup viewGroup, JobInfo jobInfo) {

        // The inflated layout must provide a TextView with id textView for the constructor's
        // lookup.
        View v = InflaterUtils.inflate(viewGroup, R.layout.item_job_detail_profile);

        return new DetailViewHolder(v, jobInfo);
    }
}
