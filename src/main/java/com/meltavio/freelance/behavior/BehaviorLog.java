package com.meltavio.freelance.behavior;

import android.util.Log;

/**
 * Logcat output of the behavior module, under one tag.
 */
class BehaviorLog {
	private static final String TAG = "BsfBehavior";

	static void d(String msg) {
		Log.d(TAG, msg);
	}

	static void i(String msg) {
		Log.i(TAG, msg);
	}
}
