/*
 * Shows and changes the service's work status text. A tap, after both init calls, opens
 * ScheduleDialog with two choices. The first sets the status to "空闲" at once. The second opens a
 * DataDialog to pick a date and sets a status of the form "N天后空闲". Each path sends an
 * UpdateStatusController request behind a loading dialog only when the new text differs from the
 * status read at tap time. The stored status and the label change only on success, and checkValue
 * reports an empty status with a snackbar.
 */
package com.meltavio.freelance.ui.service.cell;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.app.BaseAlertDialog;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.service.UpdateStatusController;
import com.meltavio.freelance.ui.dialog.DataDialog;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;
import com.plugin.util.TimeUtils;

public class ScheduleCell extends IosCellLayout implements ActivityFace, UserFace, CheckFace
{
    private BaseActivity activity;
    private User user;

    private TextView textView;

    public ScheduleCell(Context context)
    {
        super(context);
    }

    public ScheduleCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ScheduleCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        textView = (TextView)findViewById(R.id.textView_schedule);
        setOnClickListener(onClickListener);
    }

    @Override
    public void init(BaseActivity src)
    {
        this.activity = src;
    }

    @Override
    public void init(User src)
    {
        this.user = src;
        // Needs onFinishInflate to have run; the status string is shown exactly as stored.
        show(user.getService().getWorkStatus());
    }

    private void show(String state)
    {
        textView.setText(state);
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (activity != null && user != null) {
                click();
            }
        }
    };

    private void click()
    {

        // Captured when the dialog opens. Both branches compare against this snapshot, not against
        // the value at the moment of choosing.
        final String old = user.getService().getWorkStatus();

        ScheduleDialog scheduleDialog = new ScheduleDialog();
        scheduleDialog.clickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // which is the position in ScheduleDialog's items, so 0 is "空闲" and any other
                // position is "繁忙". Choosing "空闲" while already "空闲" sends nothing.
                if (which == 0) {
                    if (!TextUtils.equals(old, "空闲")){
                        final LoadingDialog loadingDialog = new LoadingDialog();
                        activity.showDialog(loadingDialog, "loading");
                        UpdateStatusController controller = new UpdateStatusController();
                        // true marks the user free now, and no free date is sent on this path.
                        controller.setStatus(true);
                        controller.setCallback(new Callback<Object>()
                        {
                            @Override
                            public void onSuccess(Object cache)
                            {
                                user.getService().setWorkStatus("空闲");
                                show("空闲");
                                loadingDialog.dismissAllowingStateLoss();
                            }

                            @Override
                            public void onError(int code, String message)
                            {
                                UiUtil.showNetError(activity, code, message);
                                loadingDialog.dismissAllowingStateLoss();
                            }
                        });
                        controller.createRequest(activity.getRequestContainer());
                    }
                } else {
                    final DataDialog dataDialog = new DataDialog();
                    dataDialog.setMinTime(TimeUtils.afterOfDay(1));
                    dataDialog.setTitle(activity.getString(R.string.msg_schedule));
                    dataDialog.setOnPositiveListener(new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The status text is built from the day difference; a difference of 5
                            // gives "5天后空闲". Picking a date that yields the same text as the
                            // stored status sends no request.
                            final int diff = dataDialog.calDiffDay();
                            final String serviceState = String.format("%d天后空闲", diff);

                            if (!TextUtils.equals(old, serviceState)){
                                final LoadingDialog loadingDialog = new LoadingDialog();
                                activity.showDialog(loadingDialog, "loading");

                                // The server gets the chosen date as yyyy/MM/dd together with
                                // status false, while the local status keeps only the relative
                                // text built above.
                                String time =  dataDialog.getDataTime("yyyy/MM/dd");
                                UpdateStatusController controller = new UpdateStatusController();
                                controller.setFreeDate(time);
                                controller.setStatus(false);
                                controller.setCallback(new Callback<Object>()
                                {
                                    @Override
                                    public void onSuccess(Object cache)
                                    {
                                        user.getService().setWorkStatus(serviceState);
                                        show(serviceState);
                                        loadingDialog.dismissAllowingStateLoss();
                                    }

                                    @Override
                                    public void onError(int code, String message)
                                    {
                                        UiUtil.showNetError(activity, code, message);
                                        loadingDialog.dismissAllowingStateLoss();
                                    }
                                });
                                controller.createRequest(activity.getRequestContainer());
                            }
                        }
                    });
                    activity.showDialog(dataDialog, "data");
                }
            }
        };


        // The date dialog is shown only from inside this dialog's listener, so the two dialogs
        // appear one after the other.
        activity.showDialog(scheduleDialog, "updateSchedule");

    }


    /**
     * click sets clickListener before showing this dialog, because initBuilder hands it straight
     * to setItems.
     */
    public static class ScheduleDialog extends BaseAlertDialog
    {
        DialogInterface.OnClickListener clickListener;

        @Override
        protected void initBuilder(AlertDialog.Builder builder) throws Exception
        {
            builder.setTitle(getActivity().getString(R.string.schedule));
            // Item order matters: the listener treats position 0 as free and any other position as
            // busy.
            String[] items = new String[] {
                    "空闲",
                    "繁忙",
            };
            builder.setItems(items, clickListener);
        }

    }

    @Override
    public boolean checkValue(View view)
    {
        // Blocks on a null or empty status. The snackbar uses the label's hint as its message and
        // has a select action that reopens the dialog.
        if (TextUtils.isEmpty(user.getService().getWorkStatus())){
            Snackbar.make(view, textView.getHint() , Snackbar.LENGTH_SHORT)
                    .setAction(getResources().getString(R.string.select), onClickListener).show();

            return  false;
        }
        return  true;

    }
}
