// Stand-in for the Tencent XG push SDK (not served by any registry): the device token that
// XGPushManager.registerPush issued, kept in this app's preferences.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static final String PREFS = "tpush.stub";
    static final String KEY_TOKEN = "token";

    /** Null until a registration has issued a token. */
    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
    }
}
