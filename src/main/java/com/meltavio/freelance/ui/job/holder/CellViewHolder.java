/*
 * Renders one job as a clickable card in a list and reports taps through OnCellListener. The
 * constructor looks up the card's views once and installs a click handler. onBindViewHolder then
 * fills those views for each job and stores that job in the jobInfo field. The click handler reads
 * the field at tap time, so a recycled card reports the job it currently shows. When the job is
 * full, the title, salary and time views are disabled, so the layout can style them differently.
 */
package com.meltavio.freelance.ui.job.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.JobInfo;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.provider.RecyclerViewHolder;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.tool.InflaterUtils;

/**
 * 任务单元
 */
public class CellViewHolder extends RecyclerViewHolder<JobInfo> {

    Context context;

    TextView textViewTitle;

    TextView textViewCertify;

    TextView textViewCount;

    TextView textViewRegion;

    TextView textViewSalary;

    TextView textViewTime;

    /**
     * Job from the last bind. It is null until onBindViewHolder first runs, so a tap before that
     * passes null to the listener.
     */
    JobInfo jobInfo;

    private CellViewHolder(View itemView, final OnCellListener listener) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (listener != null)
                    listener.onClick(jobInfo);
            }
        });

        context = itemView.getContext();

        textViewTitle = (TextView) itemView.findViewById(R.id
                .textView_name);
        textViewCertify = (TextView) itemView.findViewById(R.id.textView_certify);
        textViewCount = (TextView) itemView.findViewById(R.id
                .textView_count);
        textViewRegion = (TextView) itemView.findViewById(R.id
                .textView_region);
        textViewSalary = (TextView) itemView.findViewById(R.id
                .textView_salary);
        textViewTime = (TextView) itemView.findViewById(R.id
                .textView_time);
    }

    @Override
    public void onBindViewHolder(JobInfo object) {

        jobInfo = object;

        textViewTitle.setText(object.getTitle());
        // Enabled state is set again on every bind, so a recycled card becomes enabled again when
        // the new job is not full.
        textViewTitle.setEnabled(!object.hasFull());

        textViewCount.setText(context.getString(R.string.format_people_count, object.getPeopleCount
                ()));

        Admin region = object.getRegion();

        // With no region the view is cleared, so a reused holder does not show the previous
        // job's region.
        if (region != null) {

            textViewRegion.setText(context.getString(R.string.format_admin, region.getName()));
        } else {

            textViewRegion.setText("");
        }

        // The buyer and its certification are dereferenced without checks, so both must be
        // non-null or the bind throws.
        boolean personal = object.getBuyer().getCertification().isPersonal();
        boolean company = object.getBuyer().getCertification().isCompany();
        boolean skill = object.getBuyer().getCertification().isSkill();

        // The second argument is always false here. The three flags are passed in company,
        // personal, skill order.
        UiUtil.showCertify(textViewCertify, false, company, personal, skill );

        UiUtil.showPay(jobInfo.getPayType(), jobInfo.getPayCount(), textViewSalary, "");

        textViewSalary.setEnabled(!object.hasFull());

        // Only the text before the first space is shown, and a time with no space is shown whole.
        // split drops trailing empty strings, so a time made only of spaces yields an empty array
        // and leaves the previous text in place.
        String[] times = object.getTime().split(" ");

        if (times.length > 0) {

            textViewTime.setText(times[0]);
        }

        textViewTime.setEnabled(!object.hasFull());
    }

    /**
     * 新建一个实例,不带长按事件
     *
     * @param viewGroup
     * @param listener
     * @return
     */
    public static CellViewHolder newInstance(ViewGroup viewGroup, final OnCellListener listener) {

        View v = InflaterUtils.inflate(viewGroup, R.layout.item_job_cell);

        return new CellViewHolder(v, listener);
    }

    /**
     * 点击事件
     */
    public interface OnCellListener {

        /**
         * 点击事件
         *
         * @param jobInfo
         */
        void onClick(JobInfo jobInfo);
    }
}
