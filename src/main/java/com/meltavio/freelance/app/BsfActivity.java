/*
 * Base activity that, on each resume, consumes one-shot flags left in the application preferences:
 * it shows a pending points dialog, a foreign-login dialog, and sends the user back to
 * MainActivity when a re-login is required. Each flag is cleared right after it is acted on, so it
 * fires on one resume only.
 */
package com.meltavio.freelance.app;

import android.content.Intent;
import android.os.Bundle;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.domain.UserIntegral;
import com.meltavio.freelance.local.LocalConfig;
import com.meltavio.freelance.local.ReLoginError;
import com.meltavio.freelance.ui.MainActivity;
import com.meltavio.freelance.ui.dialog.ForeignLoginDialog;
import com.meltavio.tool.ViewServer;

public abstract class BsfActivity extends BaseActivity {


    /**
     * While false, every ViewServer call in the lifecycle methods is skipped.
     */
    boolean debug = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (debug)
            ViewServer.get(this).addWindow(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (debug)
            ViewServer.get(this).setFocusedWindow(this);

        boolean isIntegral = SharedPreferencesUtils.getBoolean("application", "integral", false);
        if (isIntegral) {
            UserIntegral userIntegral = new UserIntegral();
            userIntegral.setType(SharedPreferencesUtils.getString("application", "integralType"));
            // Type and value come from the same preference file; the value defaults to 0 when
            // absent.
            userIntegral.setValue(SharedPreferencesUtils.getInteger("application", "integralValue", 0));
            TaskWork.getInstance().integralDialog(userIntegral);
            // Reset after showing so the dialog does not return on the next resume.
            SharedPreferencesUtils.putBoolean("application", "integral", false);
        }

        boolean foreign = SharedPreferencesUtils.getBoolean("application", "foreign", false);
        if (foreign) {
            String content = SharedPreferencesUtils.getString("application", "content");
            ForeignLoginDialog dialog=new ForeignLoginDialog();
            dialog.setMsg(content);
            showDialog(dialog, "foreignLogin");
            SharedPreferencesUtils.putBoolean("application", "foreign", false);
        }

        //检测重新登录
        ReLoginError reLoginError = LocalConfig.getInstance().getReLoginError();
        if (reLoginError.isError()) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.putExtra("logout", true);
            // CLEAR_TOP finishes any activities above an existing MainActivity instead of stacking
            // a new one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            reLoginError.setError(false);
            // The cleared flag is saved so the redirect does not repeat after a restart.
            LocalConfig.getInstance().saveReLoginError();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (debug)
            ViewServer.get(this).removeWindow(this);
    }

}
