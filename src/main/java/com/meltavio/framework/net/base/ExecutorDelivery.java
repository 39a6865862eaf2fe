package com.meltavio.framework.net.base;

import android.os.Handler;

/**
 * Posts outcomes to the handler's thread (the main thread for the app's queue). A request
 * cancelled by then gets neither its response nor its error.
 */
public class ExecutorDelivery implements ResponseDelivery {

    private final Handler mHandler;

    public ExecutorDelivery(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
        mHandler.post(new ResponseDeliveryRunnable(request, response, runnable));
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        postResponse(request, Response.error(error), null);
    }

    private static class ResponseDeliveryRunnable implements Runnable {
        private final Request<?> mRequest;
        private final Response<?> mResponse;
        private final Runnable mRunnable;

        ResponseDeliveryRunnable(Request<?> request, Response<?> response, Runnable runnable) {
            mRequest = request;
            mResponse = response;
            mRunnable = runnable;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            // Finished before the listeners run, so a listener may add the same request again.
            mRequest.finish();
            if (mRequest.isCanceled()) {
                return;
            }
            if (mResponse.isSuccess()) {
                ((Request<Object>) mRequest).deliverResponse(mResponse.result);
            } else {
                mRequest.deliverError(mResponse.error);
            }
            if (mRunnable != null) {
                mRunnable.run();
            }
        }
    }
}
