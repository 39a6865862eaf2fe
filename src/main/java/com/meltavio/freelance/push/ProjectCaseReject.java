/*
 * Handles a project-case rejection push. It reads content and entityId, where either one missing
 * throws JSONException before anything is shown. It then posts a "PROJECT_CASE" notification keyed
 * by that id and sends PROJECT_CASE_REJECT as a local broadcast carrying the id as "entityId".
 */
package com.meltavio.freelance.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.meltavio.freelance.engine.BroadcastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectCaseReject extends AbsNotificationWork {
  boolean star = false;

  ProjectCaseReject(boolean star) {
    this.star = star;
  }

  @Override public void onWork(Context context, JSONObject jsonObject) throws JSONException {
    String content = jsonObject.getString("content");
    long id = jsonObject.getLong("entityId");
    notify(context, "工程案例认证失败", content, "PROJECT_CASE", id);
    Intent intent = new Intent(BroadcastUtils.PROJECT_CASE_REJECT);
    intent.putExtra("entityId", id);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }
}
