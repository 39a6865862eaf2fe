/*
 * Shows a job's audit opinion, with its text colour chosen by the audit state. newInstance
 * inflates the row, and the private constructor sets the text and colour once from the given
 * JobInfo. onBindViewHolder is empty, so the row never changes after creation.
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
 * 审核意见
 */
public class AuditViewHolder extends RecyclerViewHolder<JobInfo> {

    private AuditViewHolder(View itemView, JobInfo jobInfo) {
        super(itemView);

        TextView textView = (TextView) itemView.findViewById(R.id.textView);
        textView.setText(jobInfo.getAuditOpinion());

        // States 1, 2 and 3 each get a fixed ARGB colour. Any other state falls to default and
        // keeps the text colour from the layout. Placing the default label first does not change
        // which case matches.
        switch (jobInfo.getAuditState()) {
            default:
                break;
            case 1:

                textView.setTextColor(0xFFF7CF38);
                break;
            case 2:

                textView.setTextColor(0xFF46C33B);
                break;
            case 3:

                textView.setTextColor(0xFFEA003D);
                break;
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
     * @return
     */
    public static AuditViewHolder newInstance(ViewGroup viewGroup, JobInfo jobInfo) {

        View v = InflaterUtils.inflate(viewGroup, R.layout.item_job_detail_audit_info);

        return new AuditViewHolder(v, jobInfo);
    }
}
