/*
 * Wraps OverScroller so callers can ask which kind of motion was started last. springBack, fling
 * and startScroll each record a state before handing off to the platform scroller, and getState
 * returns that state. The state is written only by these calls and is not cleared when the
 * animation ends. It therefore describes the latest request, not whether the scroller is still
 * moving.
 */
package com.plugin.widget.scroll.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

public class IOSOverScroller extends OverScroller{

	static final String TAG = "IOSOverScroller";
	
	public static final int STATE_RESET = 0;
	public static final int STATE_springBack = 1;
	public static final int STATE_fling = 2;
	
	/**
	 * Starts at STATE_RESET. A finished fling or spring-back still reads as that state until
	 * startScroll is called.
	 */
	private int mState = STATE_RESET;
	
	public IOSOverScroller(Context context) {
		super(context);
	}

	public IOSOverScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public IOSOverScroller(Context context, Interpolator interpolator,
			float bounceCoefficientX, float bounceCoefficientY) {
		super(context, interpolator, bounceCoefficientX, bounceCoefficientY);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public IOSOverScroller(Context context, Interpolator interpolator,
			float bounceCoefficientX, float bounceCoefficientY,
			boolean flywheel) {
		super(context, interpolator, bounceCoefficientX, bounceCoefficientY,
				flywheel);
	}
	
	

	@SuppressWarnings("unused")
	@Override
	public boolean springBack(int startX, int startY, int minX, int maxX,
			int minY, int maxY) {
		Log.d(TAG,"springBack");
		setState(STATE_springBack);
		return super.springBack(startX, startY, minX, maxX, minY, maxY);
	}
	
	@SuppressWarnings("unused")
	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY) {
		// Forwards with a zero overscroll range so the state is set in one place, the ten-argument
		// fling.
		fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY,0,0);
	}
	
	

	@SuppressWarnings("unused")
	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY, int overX, int overY) {
		Log.d(TAG,"fling");
		setState(STATE_fling);
		super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
	}
	
	

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		Log.d(TAG,"RESET?");
		// A plain scroll counts as no special motion, so it clears any earlier fling or
		// spring-back state.
		setState(STATE_RESET);
		super.startScroll(startX, startY, dx, dy);
	}

	public int getState() {
		return mState;
	}

	private void setState(int state) {
		this.mState = state;
	}
	
	

}
