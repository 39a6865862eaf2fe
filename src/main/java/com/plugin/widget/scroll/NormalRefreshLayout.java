/*
 * Pull-refresh container with circle header and footer views that shifts the header view itself.
 * edgeSrcoll passes edge values to setLoadingOffsetTopAndBottom, which moves the header by up to
 * its height and records the shift in mHeaderOffset. onLayout applies that shift again after each
 * layout. mIsRefresh is set when headerPull accepts a pull and cleared by refreshComplete, which
 * springs the target back only if no touch is in progress.
 */
package com.plugin.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.plugin.widget.scroll.base.ListViewInterface;
import com.plugin.widget.scroll.base.LoadingTableViewBase;
import com.plugin.widget.scroll.base.RefreshLayoutIOS;
import com.plugin.widget.scroll.base.RefreshTableViewBase;
import com.plugin.widget.scroll.base.ScrollViewInterface;

public class NormalRefreshLayout extends RefreshLayoutIOS {
	private View mHeaderLayout;
	private int mHeaderHeight = 50;
	private int mHeaderOffset = 0;
	boolean mIsRefresh = false;
	private boolean mIsTouch = false;

	public NormalRefreshLayout(Context context) {
		super(context);
	}

	public NormalRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NormalRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected RefreshTableViewBase cretateHeaderTable(Context context) {
		return new CircleHeaderView(this.getContext());
	}

	@Override
	protected LoadingTableViewBase cretateFooderTable(Context context) {
		return new CircleFooderView(this.getContext());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.mHeaderLayout = this.mHeaderTable.getView();
		// Until this runs, the height keeps its default of 50 and mHeaderLayout is null.
		this.mHeaderHeight = this.mHeaderTable.getTableHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Reapplies the stored shift after layout so the header keeps its pulled position.
		if (this.mHeaderOffset != 0 && this.mHeaderLayout != null) {
			this.mHeaderLayout.offsetTopAndBottom(this.mHeaderOffset);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			this.mIsTouch = true;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			this.mIsTouch = false;
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}

	@Override
	public int edgeSrcoll(int value, boolean isComplete, boolean isFooderMode) {
		// During a refresh, a footer-side value smaller in size than the header shift is not
		// applied. Instead the remainder is returned; for example, a shift of 40 and a value of 10
		// returns -50.
		if (this.mIsRefresh && !isComplete && isFooderMode && Math.abs(value) < this.mHeaderOffset) {
			return -this.mHeaderOffset - value;
		} else {
			this.setLoadingOffsetTopAndBottom(value, true);
		}
		return 0;
	}

	/**
	 * 设置加载时的偏移量
	 * 
	 * @param offset
	 *            top 和 bottom 的偏移量
	 */
	protected void setLoadingOffsetTopAndBottom(int offset, boolean isTouchEvent) {
		if (offset <= 0 && this.mHeaderTable != null && this.mMode.showHeaderLoadingLayout()) {
			int height = this.mHeaderHeight;
			int newOffset = Math.abs(offset);
			// The pull is capped at the header height, so offset -80 with height 50 moves the
			// header 50. The view is then moved only by the change from the previous shift.
			newOffset = newOffset >= height ? height : newOffset;
			if (newOffset != this.mHeaderOffset) {
				this.mHeaderLayout.offsetTopAndBottom(newOffset - this.mHeaderOffset);
				this.mHeaderOffset = newOffset;
			}
			if (this.headerPull(offset)) {
				this.mIsRefresh = true;
			}
		}
		if (offset > 0) {
			this.fooderPull(offset);
		}
	}

	@Override
	public void refreshComplete(boolean updateData) {
		if (this.mHeaderTable != null) {
			this.mHeaderTable.stop(updateData);
			this.mIsRefresh = false;
			// While a finger is down the target stays put; mIsTouch is tracked in
			// onInterceptTouchEvent.
			if (!this.mIsTouch) {
				if (this.mTarget instanceof ListViewInterface) {
					ListViewInterface listview = (ListViewInterface) this.mTarget;
					listview.springBack();
				} else if (this.mTarget instanceof ScrollViewInterface) {
					ScrollViewInterface scrollView = (ScrollViewInterface) this.mTarget;
					scrollView.springBack();
				}
			}
		}
	}

}
