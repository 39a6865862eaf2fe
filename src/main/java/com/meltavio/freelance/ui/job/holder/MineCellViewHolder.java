/*
 * Renders one of the user's own jobs as a card in a management list, including the job's status,
 * and reports taps and long presses to a listener. The constructor finds the views, installs the
 * click handler and saves the state label's original colours. onBindViewHolder fills the card for
 * each job and stores that job in jobInfo. Both handlers read jobInfo when fired, so a recycled
 * card reports the job it currently shows. newInstance adds the long-press handler; its
 * OnAllCellListener also serves as the OnCellListener for plain taps.
 */
package com.meltavio.freelance.ui.job.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.JobInfo;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.provider.RecyclerViewHolder;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.tool.AppCompat;
import com.meltavio.tool.InflaterUtils;

/**
 * 我的任务单元,管理
 */
public class MineCellViewHolder extends RecyclerViewHolder<JobInfo> {

    Context context;

    TextView textViewTitle;

    TextView textViewCertify;

    TextView textViewCount;

    TextView textViewRegion;

    TextView textViewSalary;

    TextView textViewTime;

    TextView textViewState;

    /**
     * Job shown by the last bind. It is null until the first bind, so an early tap or long press
     * passes null to the listener.
     */
    JobInfo jobInfo;

    /**
     * The state label's colours as set in the layout. They are captured before any bind changes
     * them, so states other than 1 to 3 can restore them on a recycled card.
     */
    private ColorStateList defaultStateColors;

    private MineCellViewHolder(View itemView, final OnCellListener listener) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        textViewState = (TextView) itemView.findViewById(R.id.textView_state);
        defaultStateColors = textViewState.getTextColors();
    }

    @Override
    public void onBindViewHolder(JobInfo object) {

        jobInfo = object;

        textViewTitle.setText(object.getTitle());

        textViewCount.setText(context.getString(R.string.format_people_count, object.getPeopleCount
                ()));

        Admin region = object.getRegion();

        // Without a region the region text is cleared.
        if (region != null) {

            textViewRegion.setText(context.getString(R.string.format_admin, region.getName()));
        } else {
            textViewRegion.setText("");
        }

        // The personal certification flag is held in a local named employment. It goes into the
        // same argument slot that the list card holder uses for its personal flag.
        boolean employment = object.getBuyer().getCertification().isPersonal();
        boolean company = object.getBuyer().getCertification().isCompany();
        boolean skill = object.getBuyer().getCertification().isSkill();

        UiUtil.showCertify(textViewCertify, false, company, employment, skill);


        UiUtil.showPay(jobInfo.getPayType(), jobInfo.getPayCount(), textViewSalary, "");

        // Only the text before the first space is used as the publish time. If the split is empty,
        // the previous text stays.
        String[] times = object.getTime().split(" ");

        if (times.length > 0) {

            textViewTime.setText(context.getString(R.string.format_publish_time, times[0]));
        }

        textViewState.setText(jobInfo.stateName());
        // Colours audit states 1, 2 and 3. Other states get the layout's original colour.
        switch (jobInfo.getAuditState()) {
            default:
                textViewState.setTextColor(defaultStateColors);
                break;
            case 1:
                textViewState.setTextColor(0xFFF7CF38);
                break;
            case 2:
                textViewState.setTextColor(0xFF46C33B);
                break;

            case 3:
                textViewState.setTextColor(0xFFEA003D);
                break;
        }

        //招满了
        if (jobInfo.hasFull()) {

            // This runs after the audit switch, so for a full job this colour and the fixed label
            // replace whatever the switch and stateName() set.
            textViewState.setTextColor(AppCompat.getColor(context.getResources(), R.color.textColorTertiary,
                    context.getTheme()));
            textViewState.setText("招满");
        }
    }

    /**
     * 新建一个实例,带长按事件
     *
     * @param viewGroup
     * @param listener
     * @return
     */
    public static MineCellViewHolder newInstance(ViewGroup viewGroup, final
    OnAllCellListener listener) {

        View v = InflaterUtils.inflate(viewGroup, R.layout.item_job_cell_mine);

        final MineCellViewHolder holder = new MineCellViewHolder(v, listener);

        // The long-press handler is attached here rather than in the constructor because it needs
        // the holder reference, and it reads holder.jobInfo at press time.
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returns false when there is no listener, so the long press is not consumed.
                return listener != null && listener.onLongClick(holder.jobInfo);
            }
        });

        return holder;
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

    /**
     * 点击事件
     */
    public interface OnAllCellListener extends OnCellListener {

        /**
         * 长按事件
         *
         * @param jobInfo
         * @return
         */
        boolean onLongClick(JobInfo jobInfo);
    }
}
