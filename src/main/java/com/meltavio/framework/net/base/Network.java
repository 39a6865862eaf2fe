/*
 * Runs a request and returns its NetworkResponse, or throws VolleyError.
 */
package com.meltavio.framework.net.base;

public interface Network {
	NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
