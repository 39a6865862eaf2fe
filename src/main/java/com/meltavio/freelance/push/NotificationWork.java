/*
 * Handler for one push message, given a context and its JSON payload.
 */
package com.meltavio.freelance.push;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public interface NotificationWork {

    void onWork(Context context, JSONObject object) throws JSONException;
}
