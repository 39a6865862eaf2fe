/*
 * Handles a push by showing its content under tag PERSON and id 0. It then sets the stored user's
 * personal certification flag to false and its state to 3, saves the user and sends
 * CERTIFY_PERSON_CHANGE locally.
 */
package com.meltavio.freelance.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.dao.UserDao;
import com.meltavio.freelance.domain.Certification;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.BroadcastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonFail extends AbsNotificationWork {

    @Override
    public void onWork(Context context, JSONObject object) throws JSONException {
        String content = object.getString("content");
        notify(context, "认证失败", content, "PERSON", 0);

        User user = SharedPreferencesUtils.getUser();
        // Unlike the skill handlers, this leaves the user's type as it is; only the personal
        // certification fields change.
        Certification certification = user.getCertification();
        certification.setPersonal(false);
        certification.setPersonalState(3);
        UserDao.getInstance().insert(user);

        Intent intent = new Intent(BroadcastUtils.CERTIFY_PERSON_CHANGE);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
