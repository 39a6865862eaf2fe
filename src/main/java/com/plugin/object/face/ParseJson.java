/*
 * Contract for objects that load their state from a JSONObject, possibly throwing JSONException.
 */
package com.plugin.object.face;

import org.json.JSONException;
import org.json.JSONObject;

public interface ParseJson {
    void initWithJson(JSONObject jsonObject) throws JSONException;
}
