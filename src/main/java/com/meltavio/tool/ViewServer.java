package com.meltavio.tool;

import android.app.Activity;
import android.content.Context;

/**
 * No-op stand-in for the debug-only view server (the hierarchy viewer's window server). Activities
 * register with it only in debug builds; here registering does nothing.
 */
public class ViewServer {
    private static final ViewServer INSTANCE = new ViewServer();

    public static ViewServer get(Context context) {
        return INSTANCE;
    }

    public void addWindow(Activity activity) {
    }

    public void removeWindow(Activity activity) {
    }

    public void setFocusedWindow(Activity activity) {
    }
}
