/*
 * Handles a job push the same way JobFail does, but with its own title. It also calls
 * updateIntegral with 11 and sends JOB_PASS instead of JOB_FAIL.
 */
package com.meltavio.freelance.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.meltavio.freelance.app.BackstageManager;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.freelance.ui.job.JobDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JobPass extends AbsNotificationWork {

    @Override
    public void onWork(Context context, JSONObject object) throws JSONException {
        String content = object.getString("content");
        long id = object.getLong("entityId");

        Intent intent = new Intent();
        intent.setClass(context, JobDetailActivity.class);
        // The id goes in as a long extra; truncated to int, it also becomes the notification id
        // and the PendingIntent request code.
        intent.putExtra("jobId", id);
        intent.putExtra("for_me", true);
        notify(context, intent, "招工信息发布成功", content, "JOB", id);

        BackstageManager.getInstance().updateIntegral(11);

        Intent pass = new Intent(BroadcastUtils.JOB_PASS);
        pass.putExtra("jobId", id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(pass);
    }
}
