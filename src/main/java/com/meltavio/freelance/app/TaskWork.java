/*
 * A lazily created singleton that posts UI work through one Handler and acts on whatever
 * BaseActivity.activity() returns when the work runs. It offers three tasks. The first shows a
 * points-gained dialog, or stores the points in the "application" preferences when no activity is
 * present. The second shows a version dialog only when an activity exists. The third sends the
 * user back to MainActivity once after a failed re-login while logged in.
 */
package com.meltavio.freelance.app;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.DialogFragment;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.domain.UserIntegral;
import com.meltavio.freelance.domain.common.Version;
import com.meltavio.freelance.local.LocalConfig;
import com.meltavio.freelance.local.ReLoginError;
import com.meltavio.freelance.ui.MainActivity;
import com.meltavio.freelance.ui.dialog.IntegralAddDialog;
import com.meltavio.freelance.ui.util.VersionUtil;

public class TaskWork {

    private TaskWork() {
    }

    private static class LazyHolder {
        private static final TaskWork INSTANCE = new TaskWork();
    }

    public static TaskWork getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Bound to the looper of the thread that first calls getInstance, since the holder class is
     * initialised then, so that thread must have a Looper.
     */
    final Handler handler = new Handler();

    public void integralDialog(final UserIntegral integral) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BaseActivity activity = BaseActivity.activity();
                if (activity != null) {
                    IntegralAddDialog memberDialog = new IntegralAddDialog();
                    memberDialog.setType(integral.getType());
                    memberDialog.setIntegral(integral.getValue());
                    activity.showDialog(memberDialog, "IntegralAdd");
                } else {
                    // With no activity, the flag, type and value are saved under fixed keys in the
                    // "application" file instead of being shown.
                    SharedPreferencesUtils.putBoolean("application", "integral", true);
                    SharedPreferencesUtils.putString("application", "integralType", integral
                            .getType());
                    SharedPreferencesUtils.putInteger("application", "integralValue", integral
                            .getValue());
                }
            }
        });
    }

    public void versionDialog(final Version version, final DialogFragment dialog) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BaseActivity activity = BaseActivity.activity();
                if (activity != null) {
                    // Without an activity the version dialog is dropped, not stored.
                    VersionUtil.showDialog(activity, version, dialog);
                }
            }
        });
    }

    public void reLoginError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ReLoginError reLoginError = LocalConfig.getInstance().getReLoginError();
                boolean login = reLoginError.isLogin();
                boolean error = reLoginError.isError();
                // Acts once per error: setting error to true and saving it blocks repeat runs. The
                // flag is set even when no BsfActivity is current, in which case the redirect
                // never happens.
                if (login && !error) {
                    BaseActivity activity = BaseActivity.activity();

                    if (activity != null && activity instanceof BsfActivity) {
                        Intent intent = new Intent();
                        intent.setClass(activity, MainActivity.class);
                        intent.putExtra("logout", true);
                        // CLEAR_TOP with the logout extra returns to an existing MainActivity in
                        // the task and finishes the activities above it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                    }
                    reLoginError.setError(true);
                    LocalConfig.getInstance().saveReLoginError();
                }
            }
        });
    }

}
