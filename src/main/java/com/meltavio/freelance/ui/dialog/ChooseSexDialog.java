/*
 * Shows a two-item sex chooser that works in one of two modes, fixed when the builder runs. With
 * an OnChangeListener set, the dialog itself sends a ChooseSexController request carrying the
 * chosen index, only when the pick differs from setOldSex. After success it reports the new label.
 * Without one, clicks go straight to the listener from setListener. The request container is
 * reached through a WeakReference set by setRequestContainer.
 */
package com.meltavio.freelance.ui.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseAlertDialog;
import com.meltavio.framework.net.Callback;
import com.meltavio.framework.net.RequestContainer;
import com.meltavio.freelance.R;
import com.meltavio.freelance.net.information.ChooseSexController;
import com.meltavio.freelance.util.UiUtil;

import java.lang.ref.WeakReference;

public class ChooseSexDialog extends BaseAlertDialog {

    /**
     * Weak so the dialog does not keep the container alive; if it was cleared or never set, the
     * request is created with null.
     */
    WeakReference<RequestContainer> weakReference;

    DialogInterface.OnClickListener listener;

    String oldSex;

    OnChangeListener onChangeListener;

    public interface OnChangeListener {
        void onChange(String sex);
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }
    @Override
    protected void initBuilder(AlertDialog.Builder builder) throws Exception {
        builder.setTitle(getString(R.string.choose_sex));
        // Checked only at build time; setting the listener afterwards does not switch modes.
        if (onChangeListener != null) {
            builder.setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int which) {
                    // Index 0 maps to the first label and any other index to the second; the raw
                    // index is what goes to the server.
                    final String sex = which == 0 ? "男" : "女";
                    // Labels are compared as text, so oldSex must hold one of these exact strings
                    // or every pick sends a request.
                    if (!TextUtils.equals(sex, oldSex)) {
                        final LoadingDialog loadingDialog = new LoadingDialog();
                        showDialog(loadingDialog, "loading");
                        ChooseSexController controller = new ChooseSexController(which);
                        controller.setCallback(new Callback<Object>() {
                            @Override
                            public void onSuccess(Object cache) {
                                onChangeListener.onChange(sex);
                                loadingDialog.dismissAllowingStateLoss();
                            }

                            @Override
                            public void onError(int netCode, String msg) {
                                UiUtil.showNetError(loadingDialog.getActivity(), netCode, msg);
                                loadingDialog.dismissAllowingStateLoss();
                            }
                        });
                        controller.createRequest(weakReference == null ? null : weakReference.get());
                    }
                }
            });
        } else {
            builder.setItems(new String[]{"男", "女"}, listener);
        }
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void setRequestContainer(RequestContainer container) {
        weakReference = new WeakReference<RequestContainer>(container);
    }

    public void setOldSex(String oldSex) {
        this.oldSex = oldSex;
    }

}
