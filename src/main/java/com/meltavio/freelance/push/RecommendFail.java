/*
 * Handles a rejected-recommendation push by showing the message's content as a notification in the
 * "RECOMMEND" group with id 0.
 */
package com.meltavio.freelance.push;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFail extends AbsNotificationWork {
	@Override
	public void onWork(Context context, JSONObject jsonObject)
			throws JSONException {
		String content = jsonObject.getString("content");
		notify(context, "推荐失败", content, "RECOMMEND", 0L);
	}
}
