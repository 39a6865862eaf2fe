/*
 * VolleyError for a server failure, carrying the NetworkResponse when one exists.
 */
package com.meltavio.framework.net.error;

import com.meltavio.framework.net.base.NetworkResponse;
import com.meltavio.framework.net.base.VolleyError;

public class ServerError extends VolleyError {
	public ServerError(NetworkResponse response) {
		super(response);
	}

    public ServerError() {
		super();
	}
}
