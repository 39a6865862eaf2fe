/*
 * Shows the contact name and phone number of the job's publisher. The choice is made once in the
 * private constructor. The job's owner (my true) sees both in full, while other viewers see them
 * masked only when the job is full. onBindViewHolder is empty.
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
 * 发布人,整个模块
 */
public class IssuerViewHolder extends RecyclerViewHolder<JobInfo> {

    TextView textViewUserName;

    TextView textViewPhone;

    private IssuerViewHolder(View itemView, JobInfo jobInfo, boolean my) {
        super(itemView);


        textViewUserName = (TextView) itemView.findViewById(R.id.textView_username);
        textViewPhone = (TextView) itemView.findViewById(R.id.textView_phone);

        if (my) {

            textViewUserName.setText(jobInfo.getContacts());
            textViewPhone.setText(jobInfo.getPhone());
        } else {

            // For non-owners, hasFull() alone decides masking, and a job that is not full shows
            // the contact details unmasked.
            if (jobInfo.hasFull()) {

                String name = jobInfo.getContacts();

                if (name != null && name.length() >= 1) {
                    // Keeps the first character and appends two asterisks, so a name of any length
                    // becomes three characters; for example "abcd" shows "a**". A null or empty
                    // name is shown as is.
                    name = name.substring(0, 1) + "**";
                }

                textViewUserName.setText(name);

                String phone = jobInfo.getPhone();

                if (phone != null && phone.length() >= 4) {

                    // Replaces the last four characters with four asterisks; for example
                    // "12345678" shows "1234****". A phone number that is null or shorter than
                    // four characters is shown unchanged.
                    phone = phone.substring(0, phone.length() - 4) + "****";
                }

                textViewPhone.setText(phone);
            } else {

                textViewUserName.setText(jobInfo.getContacts());
                textViewPhone.setText(jobInfo.getPhone());
            }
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
     * @param my        是不是自己的任务
     * @return
     */
    public static IssuerViewHolder newInstance(ViewGroup viewGroup, JobInfo jobInfo, boolean my) {

        View v = InflaterUtils.inflate(viewGroup, R.layout.item_job_detail_issuer_people);

        return new IssuerViewHolder(v, jobInfo, my);
    }
}
