/*
 * Footer view that tracks loading in three states. start moves it to loading; stop moves it to end
 * or back to rest, notifies the stop listener and schedules a redraw. isFinished is true only at
 * rest, so a table that is loading or has reached the end refuses further load requests from its
 * owner.
 */
package com.plugin.widget.scroll.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

public class LoadingTableViewBase extends View implements LoadingTable {
	static final String TAG = "LoadingViewBase";

	public static final int STATE_REST = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_END = 2;

	private int mState = STATE_REST;

	OnStopListener mListener;

	public LoadingTableViewBase(Context context) {
		super(context);
	}

	public LoadingTableViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingTableViewBase(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void start() {
		Log.i(TAG, "start");
		setState(STATE_LOADING);
		postInvalidate();
	}

	@Override
	public void stop(boolean isSuccess, boolean isEnd) {
		Log.i(TAG, "stop");
		
		if(isEnd){
			setState(STATE_END);
		}else{
			setState(STATE_REST);
		}

		waitStop();

		postInvalidate();
	}

	@Override
	public boolean onPull(int offsize) {
		return false;
	}

	@Override
	public void stop(boolean isSuccess) {
		stop(isSuccess, false);
	}

	@Override
	public int getTableHeight() {
		// Converts 30 sp using the display's font scaling; at a scaled density of 2 this gives 60
		// pixels, truncated by the int cast.
		int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30,
				getContext().getResources().getDisplayMetrics());
		return h;
	}

	@Override
	public void setOnStopListener(OnStopListener listener) {
		this.mListener = listener;
	}

	protected void setState(int state) {
		mState = state;
	}
	@Override
	public boolean isEnd(){
		return STATE_END == mState;
	}
	@Override
	public void setEnd(boolean end){
		// Clearing the end flag leaves a running load untouched, while setting it takes effect
		// even during loading.
		if(!end && mState!=STATE_LOADING){
			mState = STATE_REST;
		}else if(end){
			mState = STATE_END;
		}
	}

	protected void waitStop() {
		if (null != mListener)
			mListener.onStop();
	}

	@Override
	public boolean isFinished() {
		return mState==STATE_REST;
	}

	protected int getState() {
		return mState;
	}

}
