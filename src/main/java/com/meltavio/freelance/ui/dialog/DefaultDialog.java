/*
 * Builds a message dialog from a stored title, message and button labels, with defaults for the
 * title, confirm and cancel. The cancel and neutral buttons are added only when their label is
 * non-empty, so an empty clear title removes cancel.
 */
package com.meltavio.freelance.ui.dialog;

import android.text.TextUtils;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseAlertDialog;

public class DefaultDialog extends BaseAlertDialog {

    private boolean cancel = true;

    private String clearTitle = "取消";

    private String sureTitle = "确认";

    private String msg;

    private String title = "提示";

    private String neutralTitle;

    @Override
    protected void initBuilder(AlertDialog.Builder builder) throws Exception {
        builder.setCancelable(cancel);
        super.setCancelable(cancel);
        builder.setMessage(msg);
        builder.setTitle(title);
        if (!TextUtils.isEmpty(clearTitle)) {
            builder.setNegativeButton(clearTitle, onNegativeListener);
        }
        builder.setPositiveButton(sureTitle, onPositiveListener);
        if (!TextUtils.isEmpty(neutralTitle)) {
            builder.setNeutralButton(neutralTitle, onNeutralListener);
        }
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setClearTitle(String clearTitle) {
        this.clearTitle = clearTitle;
    }

    public void setSureTitle(String sureTitle) {
        this.sureTitle = sureTitle;
    }

    @Override
    public void setCancelable(boolean cancel) {
        this.cancel = cancel;
    }

    public void setNeutralTitle(String title) {
        this.neutralTitle = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
