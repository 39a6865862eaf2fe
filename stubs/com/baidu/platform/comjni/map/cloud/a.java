// Stand-in for the Baidu map SDK (not served by any registry): the cloud search request that b
// (the first commit's) reports to. A subclass handles the result (f) and the error code (e).
package com.baidu.platform.comjni.map.cloud;

import android.os.Handler;
import android.os.Looper;

abstract class a {
    final Handler g = new Handler(Looper.getMainLooper());
    String h;

    /** Whether the caller already runs on the thread that handles results. */
    boolean a() {
        return Looper.myLooper() == g.getLooper();
    }

    abstract void f(String result);

    abstract void e(int error);

    static void a(a owner, int error) {
        owner.e(error);
    }
}
