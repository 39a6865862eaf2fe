/*
 * Accepts the push and does nothing with it: no notification, broadcast or stored change.
 */
package com.meltavio.freelance.push;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFinish extends AbsNotificationWork {

    @Override
    public void onWork(Context context, JSONObject object) throws JSONException {

    }
}
