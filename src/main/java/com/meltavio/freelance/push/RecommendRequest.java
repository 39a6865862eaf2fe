/*
 * Handles a recommendation-request push. The message's entityId becomes both the notification id
 * and the "candidateId" extra on the CandidateDetailActivity intent passed to notify.
 */
package com.meltavio.freelance.push;

import android.content.Context;
import android.content.Intent;

import com.meltavio.freelance.ui.me.CandidateDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendRequest extends AbsNotificationWork {
	@Override
	public void onWork(Context context, JSONObject jsonObject)
			throws JSONException {
		String content = jsonObject.getString("content");
		long id = jsonObject.getLong("entityId");
		Intent intent = new Intent(context, CandidateDetailActivity.class)
				.putExtra("candidateId", id);
		notify(context, intent, "请求推荐", content, "RECOMMEND", id);
	}
}
