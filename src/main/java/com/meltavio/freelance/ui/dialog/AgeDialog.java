/*
 * Lets the user pick a birthday no later than the moment the dialog was constructed and, on
 * confirm, saves it to the server only when it differs from the previous value. initOldBirthday
 * seeds both the comparison string and the picker's starting date, and setContainer should be
 * called before confirming because the request is created against that container. A loading dialog
 * covers the request: on success the listener receives the new date as yyyy-MM-dd and the loading
 * dialog closes, and on error a network error is shown before it closes.
 */
package com.meltavio.freelance.ui.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.meltavio.framework.net.Callback;
import com.meltavio.framework.net.RequestContainer;
import com.meltavio.freelance.net.information.UpdateBirthdayController;
import com.meltavio.freelance.util.UiUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AgeDialog extends DataDialog {

    OnChangeListener onChangeListener;

    RequestContainer container;

    public interface OnChangeListener {
        void onChange(String value);
    }

    String oldBirthday;

    public AgeDialog() {
        // The upper bound is fixed at construction time, so no later day can be picked.
        setMaxTime(System.currentTimeMillis());
        setOnPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String birthday = getDataTime("yyyy-MM-dd");
                // Compared as yyyy-MM-dd text, the same format initOldBirthday parses, so
                // confirming the same day again sends nothing.
                if (!TextUtils.equals(oldBirthday, birthday)) {
                    final LoadingDialog loadingDialog = new LoadingDialog();
                    showDialog(loadingDialog, "loading");
                    // The request takes slashes while the listener receives dashes.
                    String paramsDate = getDataTime("yyyy/MM/dd");
                    UpdateBirthdayController controller = new UpdateBirthdayController(paramsDate);
                    controller.setCallback(new Callback<Object>() {
                        @Override
                        public void onSuccess(Object cache) {
                            if (onChangeListener != null) {
                                onChangeListener.onChange(birthday);
                            }
                            loadingDialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onError(int netCode, String msg) {
                            UiUtil.showNetError(loadingDialog.getActivity(), netCode, msg);
                            loadingDialog.dismissAllowingStateLoss();
                        }
                    });
                    controller.createRequest(container);
                }
            }
        });
    }

    public void initOldBirthday(String oldBirthday) {
        // Stored even when it cannot be parsed; the picker then stays on today and any pick counts
        // as a change.
        this.oldBirthday = oldBirthday;
        if (!TextUtils.isEmpty(oldBirthday)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date dateTime = sdf.parse(oldBirthday);
                setInitTime(dateTime.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void setContainer(RequestContainer container) {
        this.container = container;
    }
}
