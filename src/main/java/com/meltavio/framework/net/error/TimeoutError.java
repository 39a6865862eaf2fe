/*
 * VolleyError with no details, for a request that took too long.
 */
package com.meltavio.framework.net.error;

import com.meltavio.framework.net.base.VolleyError;

public class TimeoutError extends VolleyError {
	public TimeoutError() {
		super();
	}
}
