/*
 * Shows a job's people count in one detail row. The private constructor sets it once from the
 * JobInfo passed to newInstance. onBindViewHolder is empty, so the count is fixed at creation.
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
 * 人数
 */
public class PeopleCountViewHolder extends RecyclerViewHolder<JobInfo> {

    TextView textView;

    private PeopleCountViewHolder(View itemView, JobInfo jobInfo) {
        super(itemView);

        textView = (TextView) itemView.findViewById(R.id.textView);
        // The count is formatted with %d followed by a fixed suffix, so getPeopleCount() must
        // return an integer type or String.format throws. Digits follow the default locale.
        textView.setText(String.format("%d人", jobInfo.getPeopleCount()));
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
    public static PeopleCountViewHolder newInstance(ViewGroup viewGroup, JobInfo jobInfo) {

        View v = InflaterUtils.inflate(viewGroup, R.layout.item_job_detail_people_count);

        return new PeopleCountViewHolder(v, jobInfo);
    }
}
