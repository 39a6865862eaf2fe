/*
 * Shows a non-cancelable notice with a single exit button, used when the account is signed in
 * elsewhere. Pressing it logs out behind a loading dialog. On success MainActivity is brought
 * forward with a logout extra and the activities above it cleared. On failure a new notice is
 * shown so the user can try again. Each resume clears the notification posted under the LOGOUT
 * tag.
 */
package com.meltavio.freelance.ui.dialog;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.meltavio.freelance.app.AccountEngine;
import com.meltavio.freelance.net.CheckEvent;
import com.meltavio.freelance.ui.MainActivity;

public class ForeignLoginDialog extends DefaultDialog {

    public ForeignLoginDialog() {
        setCancelable(false);
        setMsg("你的账号在异地登录。如非本人操作，请尽快修改密码。");
        setSureTitle("退出");
        // An empty cancel label makes DefaultDialog skip the negative button, leaving exit as the
        // only action.
        setClearTitle("");
        setOnPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final LoadingDialog loadingDialog = new LoadingDialog();
                showDialog(loadingDialog, "logout");
                AccountEngine.logout(loadingDialog.getRequestContainer(), new CheckEvent.OnCheckEventListener() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent();
                        intent.setClass(loadingDialog.getActivity(), MainActivity.class);
                        intent.putExtra("logout", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        loadingDialog.startActivity(intent);
                        loadingDialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError(CheckEvent event, int netCode, String msg) {
                        ForeignLoginDialog dialog = new ForeignLoginDialog();
                        // The new notice is shown before the loading dialog is dismissed, so a
                        // dialog stays on screen throughout.
                        loadingDialog.showDialog(dialog, "foreign");
                        loadingDialog.dismissAllowingStateLoss();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel("LOGOUT", 0);
    }
}
