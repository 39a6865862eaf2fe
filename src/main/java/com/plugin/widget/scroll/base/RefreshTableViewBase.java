/*
 * A plain View that serves as the default refresh table: it tracks a state code and how far the
 * layout is pulled, and subclasses read getState, getOffset and getTriggerPercentage to draw.
 * onPull clamps the offset to the table height and reports true once the pull goes past it. stop
 * records success or failure, then at once returns to rest and fires the stop listener, which
 * RefreshLayoutPull uses to scroll back.
 */
package com.plugin.widget.scroll.base;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class RefreshTableViewBase extends View implements RefreshTable {

	static final String TAG = "LoadingViewBase";

	protected static final int STATE_REST = 0;

	protected static final int STATE_LOADING = 1;

	protected static final int STATE_SUCCESS = 2;

	protected static final int STATE_FAIL = 3;

	protected static final int STATE_PULL = 4;

	protected static final int STATE_RELEASE = 5;

	private int mState = STATE_REST;

	private int mOffset;

	private float mTriggerPercentage;

	OnStopListener mListener;

	public RefreshTableViewBase(Context context) {
		super(context);
	}

	public RefreshTableViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshTableViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public View getView() {
		return this;
	}

	/**
	 * For example, with a height of 150 px, an offset of -200 gives abs 200 and returns true,
	 * storing offset 150 and percentage 1.0. The pull is ignored while loading and returns false
	 * in the success or fail state.
	 */
	public boolean onPull(int offset) {
		boolean result = false;

		if (mState != STATE_LOADING) {
			int offsetAbs = Math.abs(offset);
			int tableHeight = getTableHeight();
			if (offsetAbs > tableHeight) {
				result = true;
				offsetAbs = tableHeight;
			}

			this.mTriggerPercentage = (float) offsetAbs / (float) tableHeight;
			mOffset = offsetAbs;

			// Dropping to 10 px or less clears a success or fail state; the next check then sets
			// PULL for anything over 1 px, so REST remains only at 0 or 1.
			if (mOffset <= 10) {
				this.setState(STATE_REST);
			}

			if (mState != STATE_SUCCESS && mState != STATE_FAIL) {
				if (mOffset > 1) {
					this.setState(STATE_PULL);
				}
				ViewCompat.postInvalidateOnAnimation(this);
			} else {
				result = false;
			}
		}

		return result;
	}

	public void start() {
		setState(STATE_LOADING);
		this.postInvalidate();
	}

	public void stop(boolean isSuccess) {

		if (isSuccess) {
			setState(STATE_SUCCESS);

		} else {
			setState(STATE_FAIL);
		}

		waitStop();

		this.postInvalidate();
	}

	public int getTableHeight() {
		// 50 sp converted to pixels, so the height follows the user's font scale.
		int defaultHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 50,
				getContext().getResources().getDisplayMetrics());

		return defaultHeaderHeight;
	}

	public void setOnStopListener(OnStopListener listener) {
		mListener = listener;
	}

	protected void waitStop() {
		setState(STATE_REST);
		if (mListener != null) {
			mListener.onStop();
		}
	}

	protected float getTriggerPercentage() {
		return mTriggerPercentage;
	}

	protected int getState() {
		return mState;
	}

	protected void setState(int mState) {
		this.mState = mState;
	}

	protected int getOffset() {
		return mOffset;
	}
}
