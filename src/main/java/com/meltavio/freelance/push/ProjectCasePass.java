/*
 * Handles a project-case approval push. It shows a "PROJECT_CASE" notification keyed by the
 * message's entityId, passes 13 to updateIntegral for a star case or 12 otherwise, and sends
 * PROJECT_CASE_PASS as a local broadcast carrying the same id as "entityId".
 */
package com.meltavio.freelance.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.meltavio.freelance.app.BackstageManager;
import com.meltavio.freelance.engine.BroadcastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectCasePass extends AbsNotificationWork {
  /**
   * Set once by the constructor; XgPushReceiver passes true for starCasePass and false for
   * normalCasePass.
   */
  boolean star = false;

  ProjectCasePass(boolean star) {
    this.star = star;
  }

  @Override public void onWork(Context context, JSONObject jsonObject) throws JSONException {
    String content = jsonObject.getString("content");
    long id = jsonObject.getLong("entityId");
    notify(context, "工程案例认证成功", content, "PROJECT_CASE", id);
    if (star) {
      BackstageManager.getInstance().updateIntegral(13);
    } else {
      BackstageManager.getInstance().updateIntegral(12);
    }
    Intent intent = new Intent(BroadcastUtils.PROJECT_CASE_PASS);
    intent.putExtra("entityId", id);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }
}
