/*
 * Handles a push naming a job by reading its content and entityId. It posts a notification under
 * tag JOB and that id whose tap opens JobDetailActivity with jobId and for_me set. It then sends
 * JOB_FAIL locally with the same jobId.
 */
package com.meltavio.freelance.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.freelance.ui.job.JobDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JobFail extends AbsNotificationWork {

    @Override
    public void onWork(Context context, JSONObject object) throws JSONException {
        String content = object.getString("content");
        long id = object.getLong("entityId");

        Intent intent = new Intent();
        intent.setClass(context, JobDetailActivity.class);
        intent.putExtra("jobId", id);
        intent.putExtra("for_me", true);
        // JobPass uses the same tag and id, so for one job the later result replaces the earlier
        // notification instead of stacking.
        notify(context, intent, "招工信息发布失败", content, "JOB", id);

        Intent fail = new Intent(BroadcastUtils.JOB_FAIL);
        fail.putExtra("jobId", id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(fail);
    }
}
