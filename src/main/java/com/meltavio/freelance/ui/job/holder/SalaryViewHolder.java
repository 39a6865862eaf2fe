/*
 * Shows a job's pay in one detail row, formatted by UiUtil.showPay from the pay type and amount of
 * the JobInfo passed to newInstance. The private constructor does this once. onBindViewHolder does
 * nothing, so the row keeps the pay of the job it was created with.
 */
package com.meltavio.freelance.ui.job.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.JobInfo;
import com.meltavio.freelance.provider.RecyclerViewHolder;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.tool.InflaterUtils;

/**
 * 薪金
 */
public class SalaryViewHolder extends RecyclerViewHolder<JobInfo> {

    private SalaryViewHolder(View itemView, JobInfo jobInfo) {
        super(itemView);

        TextView textView = (TextView) itemView.findViewById(R.id.textView);

        // The list card holders make the same call with the same empty last argument, so a change
        // in showPay affects all of them.
        UiUtil.showPay(jobInfo.getPayType(), jobInfo.getPayCount(), textView, "");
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
    public static SalaryViewHolder newInstance(ViewGroup viewGroup, JobInfo jobInfo) {

        View v = InflaterUtils.inflate(viewGroup, R.layout.item_job_detail_salary);

        return new SalaryViewHolder(v, jobInfo);
    }
}
