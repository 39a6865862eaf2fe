/*
 * NetworkError for a missing connection, optionally wrapping its Throwable cause.
 */
package com.meltavio.framework.net.error;

public class NoConnectionError extends NetworkError {
	public NoConnectionError() {
		super();
	}

	public NoConnectionError(Throwable reason) {
		super(reason);
	}
}
