package com.meltavio.framework.net;

import com.meltavio.framework.net.base.Request;
import com.meltavio.framework.net.toolbox.DefaultRetryPolicy;

import java.util.concurrent.atomic.AtomicReference;

public class RequestHandle {

    /**
     * Held strongly: a request that a re-login will send again has left the queue, and its
     * handle is all that keeps it.
     */
    final AtomicReference<Request<?>> handle;

    RequestHandle(Request<?> request) {
        handle = new AtomicReference<>(request);
    }

    public static RequestHandle init(Request<?> request) {
        return new RequestHandle(request);
    }

    public void cancel() {
        try {
            if (handle.get() != null) {
                handle.get().cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isCanceled() {
        Request<?> request = handle.get();
        return request != null && request.isCanceled();
    }

    public void setTimeOut(int timeOut) {
        Request<?> request = handle.get();
        if (request != null) {
            // Replaces whatever retry policy the request already had.
            request.setRetryPolicy(new DefaultRetryPolicy(timeOut, 1, 1.0F));
        }
    }
}
