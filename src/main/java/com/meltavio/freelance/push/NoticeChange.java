/*
 * Ignores the push payload and only sends a local NOTICE_CHANGE broadcast, with no notification
 * and no extras, so receivers get no data from the push itself.
 */
package com.meltavio.freelance.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.meltavio.freelance.engine.BroadcastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   消息状态变更
 */
public class NoticeChange extends AbsNotificationWork {

    @Override
    public void onWork(Context context, JSONObject object) throws JSONException {
        Intent intent = new Intent(BroadcastUtils.NOTICE_CHANGE);
        //发送通知
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
