/*
 * Handles an accepted-feedback push by showing the content as a "REPORT" notification with id 0,
 * then passing 8 to updateIntegral.
 */
package com.meltavio.freelance.push;

import android.content.Context;

import com.meltavio.freelance.app.BackstageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportAccept extends AbsNotificationWork {
	@Override
	public void onWork(Context context, JSONObject jsonObject)
			throws JSONException {
		String content = jsonObject.getString("content");
		notify(context, "反馈已采纳", content, "REPORT", 0L);
		BackstageManager.getInstance().updateIntegral(8);
	}
}
