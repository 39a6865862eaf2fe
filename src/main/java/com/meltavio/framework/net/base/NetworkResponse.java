package com.meltavio.framework.net.base;

import java.util.Map;

/**
 * A reply as read from the connection: status, raw body and headers (names case-insensitive).
 */
public class NetworkResponse {

	public final int statusCode;

	public final byte[] data;

	public final Map<String, String> headers;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers;
	}
}
