package com.meltavio.framework.net.toolbox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meltavio.framework.net.base.ExecutorDelivery;
import com.meltavio.framework.net.base.RequestQueue;

public class Volley {

    /** The two addresses that the app's requests name for its one backend: they share its session. */
    private static final String[] SESSION_HOSTS = {"203.0.113.10", "203.0.113.1"};

    /**
     * A started queue over HttpURLConnection that delivers on the main thread.
     */
    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue(new BasicNetwork(new HurlStack(), SESSION_HOSTS),
                new ExecutorDelivery(new Handler(Looper.getMainLooper())));
        queue.start();
        return queue;
    }
}
