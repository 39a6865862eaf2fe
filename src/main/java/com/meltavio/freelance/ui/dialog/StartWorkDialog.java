/*
 * Extends a date picker dialog to edit a work start date. The date is capped at the current time
 * and, when a birthday is given, bounded below by it. init stores the current value and sets the
 * initial and minimum times, while setContainer and setOnChangeListener supply the request host
 * and the result receiver. On confirm, the chosen date is compared as "yyyy-MM-dd" text with the
 * stored one. Only a change sends an update request, formatted as "yyyy/MM/dd", with a loading
 * dialog shown meanwhile.
 */
package com.meltavio.freelance.ui.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.net.Callback;
import com.meltavio.framework.net.RequestContainer;
import com.meltavio.freelance.R;
import com.meltavio.freelance.net.service.UpdateStartWorkController;
import com.meltavio.freelance.util.UiUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("unused")
public class StartWorkDialog extends DataDialog {
    OnChangeListener onChangeListener;
    RequestContainer container;

    public StartWorkDialog() {
        // The upper bound is taken when the dialog object is created, not when it is shown.
        setMaxTime(System.currentTimeMillis());
        setOnPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String startWork = getDataTime("yyyy-MM-dd");
                // An unchanged date sends no request. The check is plain string equality, so the
                // stored value must use the same yyyy-MM-dd form to match.
                boolean isEquals = TextUtils.equals(startWork, oldStartWork);
                if (!isEquals) {
                    final LoadingDialog loadingDialog = new LoadingDialog();
                    showDialog(loadingDialog, "loading");
                    // The server receives the slash form, while the listener below gets the dash
                    // form kept in startWork.
                    String dateTime = getDataTime("yyyy/MM/dd");
                    UpdateStartWorkController controller = new UpdateStartWorkController();
                    controller.setStartWork(dateTime);
                    controller.setCallback(new Callback<Object>() {
                        @Override
                        public void onSuccess(Object cache) {
                            if (onChangeListener != null) {
                                // The listener is told only after a successful update; on error it
                                // is not called, and the network error is shown instead.
                                onChangeListener.onChange(startWork);
                            }
                            loadingDialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // The loading dialog is closed on both paths with
                            // dismissAllowingStateLoss.
                            UiUtil.showNetError(loadingDialog.getActivity(), errorCode, errorMsg);
                            loadingDialog.dismissAllowingStateLoss();
                        }
                    });
                    controller.createRequest(container);
                }
            }
        });
    }

    /**
     * Holds the value passed to init, and is used only for the change check.
     */
    String oldStartWork;

    @Override
    protected void initBuilder(AlertDialog.Builder builder) throws Exception {
        builder.setTitle(getString(R.string.start_work));
        super.initBuilder(builder);
    }

    public void init(String startWork, String birthday) {
        this.oldStartWork = startWork;
        // An empty string leaves the picker's defaults; a string that fails to parse is logged and
        // likewise leaves that time unset.
        if (!TextUtils.isEmpty(startWork)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date parse = simpleDateFormat.parse(startWork);
                setInitTime(parse.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(birthday)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date parse = simpleDateFormat.parse(birthday);
                setMinTime(parse.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void setContainer(RequestContainer container) {
        this.container = container;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public interface OnChangeListener {
        void onChange(String startTime);
    }
}
