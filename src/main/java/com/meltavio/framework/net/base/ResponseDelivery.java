/*
 * Hands a request's parsed response or error back; one response overload also takes a Runnable.
 */
package com.meltavio.framework.net.base;

public interface ResponseDelivery {
	void postResponse(Request<?> request, Response<?> response);
	void postResponse(Request<?> request, Response<?> response, Runnable runnable);
	void postError(Request<?> request, VolleyError error);
}
