package com.meltavio.framework.net;

import com.meltavio.framework.net.base.Request;
import com.meltavio.framework.net.toolbox.DefaultRetryPolicy;

import java.lang.ref.WeakReference;

public class RequestHandle {

    /**
     * Held weakly so a handle never keeps a request alive. Every method does nothing once the
     * request is collected.
     */
    final WeakReference<Request<?>> handle;

    RequestHandle(Request<?> request) {
        handle = new WeakReference<>(request);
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
        // A collected request reports false here, not cancelled.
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
