/*
 * Exposes the current timeout and retry count; retry takes the error and may throw.
 */
package com.meltavio.framework.net.base;

public interface RetryPolicy {

	public int getCurrentTimeout();

	public int getCurrentRetryCount();

	public void retry(VolleyError error) throws VolleyError;
}
