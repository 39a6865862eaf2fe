/*
 * Keeps one process-wide request queue built from a Context by init. Both request overloads do
 * nothing until init has run, returning null or false. The wrapper overload has the wrapper build
 * its handle with a null container. The handle overload unwraps the held request and adds it to
 * the queue. Calling init again replaces the queue.
 */
package com.meltavio.framework.net;

import android.content.Context;

import com.meltavio.framework.net.base.Request;
import com.meltavio.framework.net.base.RequestQueue;
import com.meltavio.framework.net.toolbox.Volley;

public class NetManager {

    private static boolean init;
    private static RequestQueue queue;

    public static void init(Context context)
    {
        if (context == null) {
            throw new IllegalStateException("NetManager must have context");
        }
        queue = Volley.newRequestQueue(context);
        init = true;
    }

    public static RequestHandle request(RequestWrapper<?> wrapper)
    {
        return (init && wrapper != null)? wrapper.createRequest(null) : null;
    }

    public static boolean request(RequestHandle request)
    {
        boolean result = false;
        // A handle whose reference is empty, or an exception while adding, yields false instead of
        // throwing.
        if (init && request != null) {
            try {
                Request<?> re = request.handle.get();
                if (re != null) {
                    queue.add(re);
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
