/*
 * Handles a personal-certification-passed push. It reads "content", which throws JSONException
 * before anything happens if missing, and shows it as a "PERSON" notification with id 0. It then
 * marks the cached user as personally certified, saves that user through UserDao, passes 6 to
 * updateIntegral and sends CERTIFY_PERSON_CHANGE as a local broadcast.
 */
package com.meltavio.freelance.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.meltavio.freelance.app.BackstageManager;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.dao.UserDao;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.BroadcastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonSure extends AbsNotificationWork {
  @Override public void onWork(Context context, JSONObject jsonObject) throws JSONException {
    String content = jsonObject.getString("content");
    notify(context, "认证成功", content, "PERSON", 0L);
    // A null user or certification here throws after the notification has already been shown.
    User user = SharedPreferencesUtils.getUser();
    user.getCertification().setPersonal(true);
    UserDao.getInstance().insert(user);
    BackstageManager.getInstance().updateIntegral(6);
    Intent intent = new Intent(BroadcastUtils.CERTIFY_PERSON_CHANGE);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }
}
