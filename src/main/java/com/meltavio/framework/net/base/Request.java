/*
 * Base of every request the queue runs: holds method, url, an optional RequestBody, a retry policy
 * and a cancel flag, and leaves parsing and delivery to subclasses. RequestQueue sets
 * mRequestQueue on add and calls parseNetworkResponse on a worker thread; the delivery later calls
 * finish, which unregisters the request from that queue, then deliverResponse or deliverError
 * unless the request was cancelled. When no RequestBody is set, getParams feeds getBody, whose
 * form encoding is what HurlStack sends.
 */
package com.meltavio.framework.net.base;

import com.meltavio.framework.net.RequestBody;
import com.meltavio.framework.net.error.AuthFailureError;
import com.meltavio.framework.net.toolbox.DefaultRetryPolicy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public abstract class Request<T> {

    /**
     * Values HurlStack switches on; any other value makes it throw IllegalStateException.
     */
    public interface Method {
        /**
         * POST when the request has a body (RequestBody or byte body), GET otherwise.
         */
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
    }

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private RequestBody mRequestBody;
    private RetryPolicy mRetryPolicy;
    /**
     * Volatile because cancel may be called on one thread while the dispatcher and delivery
     * threads read the flag.
     */
    private volatile boolean mCanceled = false;

    /**
     * Set by RequestQueue.add; a request may be added again once it has finished.
     */
    RequestQueue mRequestQueue;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
        // Each request gets its own policy: 10000 ms timeout, one retry, multiplier 1, so its
        // timeout state is not shared with other requests.
        setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setRequestBody(RequestBody body) {
        mRequestBody = body;
    }

    public RequestBody getRequestBody() {
        return mRequestBody;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public final int getTimeoutMs() {
        // Reads the policy's current value, which grows after each timeout retry, e.g. 10000 then
        // 20000 with the defaults.
        return mRetryPolicy.getCurrentTimeout();
    }

    /**
     * Neither the listener nor the error listener is called after this.
     */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * A request never added has no queue, so this does nothing for it.
     */
    void finish() {
        if (mRequestQueue != null) {
            mRequestQueue.finish(this);
        }
    }

    /**
     * Form fields of a request without a RequestBody; none by default.
     */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + DEFAULT_PARAMS_ENCODING;
    }

    /**
     * getParams url-encoded, or null when there are none.
     */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        // Null or empty params give a null body, which makes DEPRECATED_GET_OR_POST fall back to
        // GET in HurlStack.
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder encoded = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                // Pairs follow the map's iteration order; e.g. a="x y" then b="1" encodes as
                // a=x+y&b=1.
                encoded.append(URLEncoder.encode(entry.getKey(), DEFAULT_PARAMS_ENCODING)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), DEFAULT_PARAMS_ENCODING));
            }
            return encoded.toString().getBytes(DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this path is not expected.
            throw new RuntimeException("Encoding not supported: " + DEFAULT_PARAMS_ENCODING, e);
        }
    }

    /**
     * Runs on a worker thread.
     */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * Runs on the main thread, never for a cancelled request.
     */
    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        // With no error listener the error is dropped.
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
