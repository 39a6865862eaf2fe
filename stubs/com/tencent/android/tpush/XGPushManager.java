// Stand-in for the Tencent XG push SDK (not served by any registry). There is no XG server here:
// registration issues the device token on this machine, and a message "sent to the device" is a
// broadcast (ACTION_PUSH_MESSAGE) that Android delivers to the app's XGPushBaseReceiver.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;

public class XGPushManager {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    static final String EXTRA_CONTENT = "content";

    /** The push connection belongs to the XG server, which this stand-in has none of. */
    public static void startPushService(Context context) {
    }

    /**
     * Issues the device's token once (40 hex digits, kept for XGPushConfig.getToken) and answers
     * the callback with it on the main thread. The account is the XG account the token is bound to.
     */
    public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
        String token = XGPushConfig.getToken(context);
        if (token == null) {
            byte[] bytes = new byte[20];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            token = sb.toString();
            context.getSharedPreferences(XGPushConfig.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(XGPushConfig.KEY_TOKEN, token).apply();
        }
        final String issued = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(issued, 0);
            }
        });
    }

    /** Delivers a text message to this app's push receiver, as the XG server would. */
    public static void sendTextMessage(Context context, String content) {
        Intent intent = new Intent(ACTION_PUSH_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CONTENT, content);
        context.sendBroadcast(intent);
    }
}
