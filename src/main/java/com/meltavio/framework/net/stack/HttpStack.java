/*
 * Opens an HttpURLConnection for a request, with extra headers passed alongside it. It returns the
 * connection itself, so the caller reads the status and body.
 */
package com.meltavio.framework.net.stack;

import com.meltavio.framework.net.base.Request;
import com.meltavio.framework.net.error.AuthFailureError;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

public interface HttpStack {
	HttpURLConnection performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError;
}
