/*
 * Asks the user to confirm a phone call to the set mobile number, shown as the message. On confirm
 * it records a call log with the target id, name, mobile, call type and work id, then starts the
 * call. All setters should run before the button is pressed, since the log and the tel: URI read
 * the fields only at that moment.
 */
package com.meltavio.freelance.ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseAlertDialog;
import com.meltavio.freelance.R;
import com.meltavio.freelance.behavior.BsfBehavior;
import com.meltavio.freelance.behavior.domain.CallLog;

public class CallDialog extends BaseAlertDialog {

    private long workId;

    private long treasureId;

    private String treasureName;

    private String mobile;

    private int callType;

    public void setTreasureId(long treasureId) {
        this.treasureId = treasureId;
    }

    public void setTreasureName(String treasureName) {
        this.treasureName = treasureName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setWorkId(long workId) {
        this.workId = workId;
    }

    @Override
    public int getTheme() {
        return R.style.AppTheme_Dialog;
    }

    @Override
    protected void initBuilder(AlertDialog.Builder builder) throws Exception {
        builder.setTitle(getString(R.string.msg_call));
        builder.setPositiveButton(getString(R.string.btn_call), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CallLog callLog = new CallLog();
                callLog.setTargetId(treasureId);
                callLog.setTargetMobile(mobile);
                callLog.setTargetName(treasureName);
                callLog.setCallType(callType);
                callLog.setWorkId(workId);
                // The log is written before the call starts, so it is kept even if launching the
                // call activity throws.
                BsfBehavior.getInstance().putLog(callLog);
                // ACTION_CALL places the call directly rather than opening the dialer, which on
                // Android needs the CALL_PHONE permission.
                Intent data = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + mobile));
                startActivity(data);
            }
        });
        builder.setMessage(mobile);
        // A null listener means this button only closes the dialog.
        builder.setNegativeButton(getString(R.string.btn_clear), null);
    }
}
