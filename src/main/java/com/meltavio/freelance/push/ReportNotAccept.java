/*
 * Handles a declined-feedback push by showing the message content as a "REPORT" notification with
 * id 0, and does nothing more.
 */
package com.meltavio.freelance.push;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportNotAccept extends AbsNotificationWork {
	@Override
	public void onWork(Context context, JSONObject jsonObject)
			throws JSONException {
		String content = jsonObject.getString("content");
		notify(context, "反馈未采纳", content, "REPORT", 0L);
	}
}
