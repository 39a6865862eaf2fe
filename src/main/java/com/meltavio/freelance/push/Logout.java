/*
 * Handles a push by re-registering push with "*", turning off auto-login and clearing the saved
 * password. It then shows the content in a ForeignLoginDialog over the current activity or, when
 * none is open, as a notification under tag LOGOUT.
 */
package com.meltavio.freelance.push;

import android.content.Context;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.app.BsfApplication;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.ui.dialog.ForeignLoginDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class Logout extends AbsNotificationWork {

    @Override
    public void onWork(Context context, JSONObject object) throws JSONException {
        BsfApplication.registerPush("*");
        // content is read after registerPush, so a message without it still re-registers before
        // getString throws.
        String content = object.getString("content");
        BaseActivity activity = BaseActivity.activity();
        if (activity != null) {
            SharedPreferencesUtils.setAutoLogin(false);
            SharedPreferencesUtils.clearPassword();
            ForeignLoginDialog dialog = new ForeignLoginDialog();
            dialog.setMsg(content);
            activity.showDialog(dialog, "foreignLogin");
        } else {
            // With no activity open, the foreign flag and the content are also kept in the
            // application preferences.
            SharedPreferencesUtils.putBoolean("application", "foreign", true);
            SharedPreferencesUtils.putString("application", "content", content);
            SharedPreferencesUtils.setAutoLogin(false);
            SharedPreferencesUtils.clearPassword();
            notify(context, "账号异常登陆", content, "LOGOUT", 0);
        }
    }
}
