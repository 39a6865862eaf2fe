// Stand-in for the Tencent QQ SDK (not served by any registry). QQ itself is not on this machine:
// the stand-in plays its part. Login is approved for this device's QQ user (an openid kept per
// app) with a fresh access token; a share to QQ or Qzone is reported sent. Each answer is the
// result intent QQ's screen would return, passed on through handleResultData on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class Tencent {
    private static final String KEY_RESPONSE = "key_response";
    /** QQ's default token lifetime: 90 days, in seconds. */
    private static final long EXPIRES_IN = 7776000L;

    private final String appId;
    private final Context context;
    private String accessToken;
    private String openId;
    private long expireTime;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        expireTime = expiresIn == null ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expireTime;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        SharedPreferences sp = context.getSharedPreferences("tauth.stub", Context.MODE_PRIVATE);
        String id = sp.getString("openid_" + appId, null);
        if (id == null) {
            id = randomHex(16).toUpperCase();
            sp.edit().putString("openid_" + appId, id).apply();
        }
        String token = randomHex(16).toUpperCase();
        setOpenId(id);
        setAccessToken(token, String.valueOf(EXPIRES_IN));
        try {
            JSONObject json = new JSONObject();
            json.put("ret", 0);
            json.put("openid", id);
            json.put("access_token", token);
            json.put("expires_in", EXPIRES_IN);
            json.put("msg", "");
            answer(json, listener);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        shared(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shared(listener);
    }

    /** Passes the answer in a QQ result intent on to the listener; false when it carries none. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (response == null) {
            return false;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), response));
        }
        return true;
    }

    private void shared(IUiListener listener) {
        try {
            answer(new JSONObject().put("ret", 0), listener);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(JSONObject response, final IUiListener listener) {
        final Intent data = new Intent().putExtra(KEY_RESPONSE, response.toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleResultData(data, listener);
            }
        });
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
