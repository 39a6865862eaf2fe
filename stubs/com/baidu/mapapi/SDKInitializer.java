// Stand-in for the Baidu map SDK (not served by any registry): initialising it loads the native
// map engine, which this stand-in has none of.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
