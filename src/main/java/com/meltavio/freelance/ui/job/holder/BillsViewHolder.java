/*
 * Shows a job's bill number in one detail row. The constructor fills it once from the JobInfo
 * given to newInstance. onBindViewHolder is empty, so binding another job does not update the
 * text.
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
 * 订单编号
 */
public class BillsViewHolder extends RecyclerViewHolder<JobInfo> {

    /**
     * Unlike most sibling holders, this constructor is public. Callers can therefore wrap a view
     * they inflated themselves, as long as it contains a textView_billsNo TextView.
     */
    public BillsViewHolder(View itemView, JobInfo jobInfo) {
        super(itemView);

        TextView textViewBillsNo = (TextView) itemView.findViewById(R.id.textView_billsNo);
        textViewBillsNo.setText(jobInfo.getBillsNo());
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
    public static BillsViewHolder newInstance(ViewGroup viewGroup, JobInfo jobInfo) {

        View v = InflaterUtils.inflate(viewGroup, R.layout.item_job_detail_bills);

        return new BillsViewHolder(v, jobInfo);
    }

}
