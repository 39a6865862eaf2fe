/*
 * Handles a push by showing its content under tag FOREMAN and id 0. It then sets the stored user's
 * skill flag to false, skill state to 3 and type to 1, saves the user through UserDao and sends
 * CERTIFY_SKILL_CHANGE locally.
 */
package com.meltavio.freelance.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.dao.UserDao;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.BroadcastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForemanFail extends AbsNotificationWork {

    @Override
    public void onWork(Context context, JSONObject object) throws JSONException {
        // getString throws JSONException when content is missing, before anything is shown,
        // changed or saved.
        String content = object.getString("content");
        notify(context, "认证失败", content, "FOREMAN", 0);

        User user = SharedPreferencesUtils.getUser();
        user.getCertification().setSkill(false);
        user.getCertification().setSkillState(3);
        user.setType(1);
        UserDao.getInstance().insert(user);

        Intent intent = new Intent(BroadcastUtils.CERTIFY_SKILL_CHANGE);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
