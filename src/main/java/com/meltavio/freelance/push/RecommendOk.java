/*
 * Handles a successful-recommendation push with a notification whose intent targets
 * ServiceDetailActivity for the cached user's type.
 */
package com.meltavio.freelance.push;

import android.content.Context;
import android.content.Intent;

import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.ui.service.ServiceDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendOk extends AbsNotificationWork {
	@Override
	public void onWork(Context context, JSONObject jsonObject)
			throws JSONException {
		String content = jsonObject.getString("content");
		Intent intent = new Intent();
		intent.setClass(context, ServiceDetailActivity.class);
		// Clear-top plus single-top reuses an existing ServiceDetailActivity in the task rather
		// than stacking a new copy, dropping the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("cur_service_type", SharedPreferencesUtils.getUser().getType());
		notify(context, intent, "推荐成功", content, "RECOMMEND", 0L);
	}
}
