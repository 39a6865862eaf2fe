package com.meltavio.framework.net.toolbox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meltavio.framework.net.base.ExecutorDelivery;
import com.meltavio.framework.net.base.RequestQueue;

public class Volley {

    /**
     * A started queue over HttpURLConnection that delivers on the main thread.
     */
    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue(new BasicNetwork(new HurlStack()),
                new ExecutorDelivery(new Handler(Looper.getMainLooper())));
        queue.start();
        return queue;
    }
}
