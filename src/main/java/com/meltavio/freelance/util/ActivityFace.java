/*
 * Contract for objects that set themselves up from a BaseActivity through init.
 */
package com.meltavio.freelance.util;

import com.meltavio.framework.app.BaseActivity;

public interface ActivityFace {
	public void init(BaseActivity activity);
}
