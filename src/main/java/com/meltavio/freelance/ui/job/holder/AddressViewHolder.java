/*
 * Shows a job's full address in one row of a job detail list. newInstance inflates the row layout,
 * and the private constructor sets the text once from the JobInfo passed in. onBindViewHolder is
 * empty, so binding a different job later leaves the address unchanged.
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
 * 地址
 */
public class AddressViewHolder extends RecyclerViewHolder<JobInfo> {

    TextView textView;

    private AddressViewHolder(View itemView, JobInfo jobInfo) {
        super(itemView);

        textView = (TextView) itemView.findViewById(R.id.textView);
        textView.setText(jobInfo.getFullAddress());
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
    public static AddressViewHolder newInstance(ViewGroup viewGroup, JobInfo jobInfo) {

        // The layout must contain a TextView with id textView; otherwise findViewById returns null
        // and the constructor throws on setText.
        View v = InflaterUtils.inflate(viewGroup, R.layout.item_job_detail_address);

        return new AddressViewHolder(v, jobInfo);
    }
}
