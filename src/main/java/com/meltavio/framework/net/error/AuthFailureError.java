package com.meltavio.framework.net.error;

import com.meltavio.framework.net.base.VolleyError;

/**
 * Thrown by a request while it builds its params or body.
 */
public class AuthFailureError extends VolleyError {
}
