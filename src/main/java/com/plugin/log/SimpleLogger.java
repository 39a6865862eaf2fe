package com.plugin.log;

import android.util.Log;

import com.plugin.PluginUtils;

/**
 * Info log of the plugin layer, written only while PluginUtils.DEBUG is on.
 */
public class SimpleLogger implements ILogger {
    private static final String TAG = "plugin";

    /**
     * The arguments are joined with spaces into one line.
     */
    public static void log_i(Object... args) {
        if (!PluginUtils.DEBUG) return;
        StringBuilder s = new StringBuilder();
        for (Object arg : args) {
            if (s.length() > 0) s.append(' ');
            s.append(arg);
        }
        Log.i(TAG, s.toString());
    }

    public static void i(String msg) {
        if (PluginUtils.DEBUG) Log.i(TAG, msg);
    }
}
