/*
 * Holds a row with a report button and routes the button's clicks to the listener given to
 * newInstance. The row shows no job data: onBindViewHolder is empty, and the listener receives the
 * clicked button view, not a JobInfo.
 */
package com.meltavio.freelance.ui.job.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.JobInfo;
import com.meltavio.freelance.provider.RecyclerViewHolder;
import com.meltavio.tool.InflaterUtils;

public class ReportViewHolder extends RecyclerViewHolder<JobInfo> {

    ReportViewHolder(View view, View.OnClickListener listener) {

        super(view);

        Button button = (Button) view.findViewById(R.id.button_report);

        // Passing a null listener leaves the button without a click handler.
        button.setOnClickListener(listener);
    }

    @Override
    public void onBindViewHolder(JobInfo object) {
    }

    /**
     * 举报Holder
     *
     * @param viewGroup
     * @param listener
     * @return
     */
    public static ReportViewHolder newInstance(ViewGroup viewGroup, View.OnClickListener listener) {

        View v = InflaterUtils.inflate(viewGroup, R.layout.item_treasure_detail_report);

        return new ReportViewHolder(v, listener);
    }
}
