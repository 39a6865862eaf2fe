/*
 * Handles a push by showing its content under tag MASTER and id 0. It then sets the stored user's
 * skill flag to true, skill state to 2 and type to 2, saves the user through UserDao and sends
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

public class MasterSure extends AbsNotificationWork {

    @Override
    public void onWork(Context context, JSONObject object) throws JSONException {
        String content = object.getString("content");
        // MasterFail shares tag MASTER and id 0, so whichever arrives later replaces the
        // notification already shown.
        notify(context, "认证成功", content, "MASTER", 0);

        User user = SharedPreferencesUtils.getUser();
        user.getCertification().setSkill(true);
        user.getCertification().setSkillState(2);
        user.setType(2);
        UserDao.getInstance().insert(user);

        Intent intent = new Intent(BroadcastUtils.CERTIFY_SKILL_CHANGE);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
