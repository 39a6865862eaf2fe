/*
 * Shows when a job was published and how many times it was viewed, both formatted through string
 * resources. The private constructor fills the two texts once from the JobInfo given to
 * newInstance. onBindViewHolder does nothing, so the row is fixed after creation.
 */
package com.meltavio.freelance.ui.job.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.JobInfo;
import com.meltavio.freelance.provider.RecyclerViewHolder;
import com.meltavio.tool.InflaterUtils;

/**
 * 历史记录
 */
public class HistoryViewHolder extends RecyclerViewHolder<JobInfo> {


    private HistoryViewHolder(View itemView, JobInfo jobInfo) {
        super(itemView);

        Context context = itemView.getContext();

        TextView textViewTime = (TextView) itemView.findViewById(R.id
                .textView_time);
        TextView textViewPageView = (TextView) itemView.findViewById(R.id
                .textView_pageView);

        // Only the part before the first space is used as the publish time. A time made only of
        // spaces splits into an empty array, so the time text keeps whatever the layout set.
        String[] times = jobInfo.getTime().split(" ");

        if (times.length > 0) {

            textViewTime.setText(context.getString(R.string.format_publish_time, times[0]));
        }

        // The view count is passed as a format argument, so the resource's placeholder must accept
        // its type or formatting throws.
        textViewPageView.setText(context.getString(R.string.format_pageview, jobInfo.getPageViewCount()));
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
    public static HistoryViewHolder newInstance(ViewGroup viewGroup, JobInfo jobInfo) {

        View v = InflaterUtils.inflate(viewGroup, R.layout.item_job_detail_history);

        return new HistoryViewHolder(v, jobInfo);
    }
}
