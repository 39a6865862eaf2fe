/*
 * VolleyError for a response that could not become a result; ObjectRequest uses the message and
 * cause constructors.
 */
package com.meltavio.framework.net.error;

import com.meltavio.framework.net.base.NetworkResponse;
import com.meltavio.framework.net.base.VolleyError;

public class ParseError extends VolleyError {

	public ParseError() {
		super();
	}

	public ParseError(String exceptionMessage) {
		super(exceptionMessage);
	}

	public ParseError(NetworkResponse response) {
		super(response);
	}

	public ParseError(Throwable cause) {
		super(cause);
	}
}
