package com.meltavio.framework.object;

import android.util.Log;

/**
 * Log for the object layer: the arguments are joined with spaces into one info line.
 */
public class OSLogger {
    private static final String TAG = "OSLogger";

    public static void i(Object... args) {
        StringBuilder s = new StringBuilder();
        for (Object arg : args) {
            if (s.length() > 0) s.append(' ');
            s.append(arg);
        }
        Log.i(TAG, s.toString());
    }
}
