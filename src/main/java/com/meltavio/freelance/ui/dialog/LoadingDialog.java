/*
 * Shows a blocking progress view with the message from setMsg, or a default text when that is
 * empty. Cancel is turned off on both the builder and the fragment, so back presses do not close
 * it. Callers must dismiss it themselves, as the other dialogs do in their request callbacks.
 */
package com.meltavio.freelance.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseAlertDialog;
import com.meltavio.freelance.R;
import com.meltavio.tool.InflaterUtils;

public class LoadingDialog extends BaseAlertDialog {

    private String msg;

    public void setMsg(String msg) {
        this.msg = msg;
    }


    @Override
    public int getTheme() {
        return R.style.AppTheme_Dialog;
    }

    @Override
    protected void initBuilder(AlertDialog.Builder builder) throws Exception {
        builder.setCancelable(false);
        super.setCancelable(false);
        View loadingView = InflaterUtils.inflate(getActivity(), R.layout.dialog_loading);
        TextView textView = (TextView) loadingView.findViewById(R.id.loading_title);
        if (!TextUtils.isEmpty(msg)) {
            textView.setText(msg);
        } else {
            textView.setText("正在载入...");
        }
        builder.setView(loadingView);
    }
}
