/*
 * Counts retries for one request and grows its timeout each time; retry returns normally while
 * attempts remain and throws the given error once they are used up.
 */
package com.meltavio.framework.net.toolbox;

import com.meltavio.framework.net.base.RetryPolicy;
import com.meltavio.framework.net.base.VolleyError;

/**
 * Each retry grows the timeout by timeout * backoffMultiplier.
 */
public class DefaultRetryPolicy implements RetryPolicy {

    public static final int DEFAULT_TIMEOUT_MS = 10000;
    public static final int DEFAULT_MAX_RETRIES = 1;
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private int mCurrentTimeoutMs;
    private int mCurrentRetryCount;
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        mCurrentRetryCount++;
        // The timeout grows before the check, even on the call that throws.
        mCurrentTimeoutMs += (int) (mCurrentTimeoutMs * mBackoffMultiplier);
        // With the defaults: the first timeout makes count 1 and timeout 20000, so one more try;
        // the second makes count 2 and throws, giving two attempts in all.
        if (mCurrentRetryCount > mMaxNumRetries) {
            throw error;
        }
    }
}
