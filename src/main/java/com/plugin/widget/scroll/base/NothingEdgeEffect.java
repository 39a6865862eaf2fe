/*
 * Edge effect that always reports itself finished, so views that poll isFinished treat the
 * overscroll glow as done.
 */
package com.plugin.widget.scroll.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.EdgeEffect;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class NothingEdgeEffect extends EdgeEffect {

	public NothingEdgeEffect(Context context) {
		super(context);
	}
	
	@Override
	public boolean isFinished() {
		return true;
	}

}
