/*
 * Contract for objects that render themselves as a JSONObject, which may throw JSONException.
 */
package com.plugin.object.face;

import org.json.JSONException;
import org.json.JSONObject;

public interface InstallJson {
    JSONObject onInstallJson() throws JSONException;
}
