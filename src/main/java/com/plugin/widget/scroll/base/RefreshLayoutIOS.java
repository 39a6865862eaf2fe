/*
 * Pull-to-refresh container that hosts one scrolling child and registers itself as that child's
 * scroll listener. When inflation finishes, it builds a header table placed above the child and,
 * for list children, a footer table, depending on the mode. Subclasses supply the concrete tables
 * and call headerPull or fooderPull as the user drags. These fire the refresh listener and start
 * the table. The owner ends the work with refreshComplete or loadMoreComplete, which stop the
 * matching table.
 */
package com.plugin.widget.scroll.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class RefreshLayoutIOS extends ViewGroup implements
		RefreshStateListener {

	protected static final String LOG_TAG = "RefreshLayoutBase";

	protected static final boolean DEBUG = false;

	/**
	 * Listener that will receive notifications every time the pull-to-refresh
	 * layout refreshes.
	 */
	protected OnRefreshListener mRefreshListener;

	/**
	 * Read only in onFinishInflate, so this value decides which tables exist unless it is changed
	 * before inflation completes.
	 */
	protected Mode mMode = Mode.getDefault();

	protected View mTarget;

	protected LoadingTable mFooterTable;

	protected RefreshTable mHeaderTable;

	public RefreshLayoutIOS(Context context) {
		this(context, null);
	}

	public RefreshLayoutIOS(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshLayoutIOS(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener mRefreshListener) {
		this.mRefreshListener = mRefreshListener;
	}

	/**
	 * Requires a header table, which exists only if the mode showed the header at inflation. A
	 * refresh fires only when the table's onPull returns true, and the listener is told before the
	 * table starts.
	 */
	protected boolean headerPull(int dy) {
		
		boolean oldActive = mHeaderTable.onPull(dy);
		if (oldActive) {
			if (null != mRefreshListener) {
				mRefreshListener.onRefresh();
			}
			mHeaderTable.start();
		}
		return oldActive;
	}
	/**
	 * Starts a load only for a positive dy and a footer at rest. A dy of 0, a footer that is
	 * loading, or one marked as ended all return false with no callback.
	 */
	protected boolean fooderPull(int dy){
		boolean oldActive = false;
		if(dy>0 && null!=mFooterTable && mFooterTable.isFinished()){
			oldActive = true;
			if (null != mRefreshListener) {
				mRefreshListener.loadMore();
			}
			mFooterTable.start();
		}
		return oldActive;
	}	


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (null == mTarget) {
			// More than one child is rejected except in the layout editor; the header is added
			// afterwards, so it is not counted here.
			if (getChildCount() > 1 && !isInEditMode()) {
				throw new IllegalStateException(
						"SwipeRefreshLayout can host only one direct child");
			}
			mTarget = getChildAt(0);
			// Only a list child gets a footer table; a scroll-view child only receives scroll
			// callbacks.
			if (mTarget instanceof ListViewInterface) {
				ListViewInterface lv = (ListViewInterface) mTarget;
				lv.setSrcollListener(this);
				if (mMode.showFooterLoadingLayout()) {
					mFooterTable = cretateFooderTable(getContext());
					lv.setFooderView(mFooterTable);
					// Tapping the footer starts a load by the same rule as fooderPull, without the
					// drag check.
					mFooterTable.getView().setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(mFooterTable.isFinished()){
								if (null != mRefreshListener) {
									mRefreshListener.loadMore();
								}
								mFooterTable.start();
							}
						}
					});
				}
			}else if (mTarget instanceof ScrollViewInterface) {
				ScrollViewInterface sv = (ScrollViewInterface) mTarget;
				sv.setSrcollListener(this);
			}
			if (mMode.showHeaderLoadingLayout()) {
				mHeaderTable = cretateHeaderTable(getContext());
				View header = mHeaderTable.getView();
				int headerHeight = mHeaderTable.getTableHeight();
				LayoutParams params;
				params = new LayoutParams(LayoutParams.MATCH_PARENT,
						headerHeight);
				header.setLayoutParams(params);
				// Skips adding when the header already has a parent, so it is not attached twice.
				if (null == header.getParent()) {
					addView(header);
				}
			}
		}
	}

	protected abstract RefreshTableViewBase cretateHeaderTable(Context context);

	protected abstract LoadingTableViewBase cretateFooderTable(Context context);

	@Override
	public void srcollState(int state) {

	}

	@Override
	public void srcoll(int dy) {

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (null == mTarget) {
			throw new IllegalStateException(
					"SwipeRefreshLayout can host only one direct child");
		}
		int width = getMeasuredWidth();
		int hPadding = getPaddingLeft() + getPaddingRight();
		int l = getPaddingLeft();
		int w = width - hPadding;
		if (null != mHeaderTable) {
			int headerHeight = mHeaderTable.getView().getMeasuredHeight();
			// The header sits just above the content. With top padding 0 and a header height of
			// 90, it spans -90 to 0 and the child starts at 0.
			int t = getPaddingTop() - headerHeight;
			mHeaderTable.getView().layout(l, t, l + w, t + headerHeight);
		}

		if (null != mTarget) {
			int targetHeight = mTarget.getMeasuredHeight();
			int t = getPaddingTop();
			mTarget.layout(l, t, l + w, t + targetHeight);
		}

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mTarget == null) {
			throw new IllegalStateException(
					"SwipeRefreshLayout can host only one direct child");
		}
		// The header gets the inner width and exactly its table height, while the child fills the
		// whole inner area, so the header takes no space from it.
		if (null != mHeaderTable) {
			int headerHeight = mHeaderTable.getTableHeight();
			mHeaderTable.getView().measure(
					MeasureSpec.makeMeasureSpec(getMeasuredWidth()
							- getPaddingLeft() - getPaddingRight(),
							MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(headerHeight,
							MeasureSpec.EXACTLY));
		}

		if (null != mTarget) {
			mTarget.measure(
					MeasureSpec.makeMeasureSpec(getMeasuredWidth()
							- getPaddingLeft() - getPaddingRight(),
							MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight()
							- getPaddingTop() - getPaddingBottom(),
							MeasureSpec.EXACTLY));
		}

	}

	public void loadMoreComplete(boolean isEnd) {
		if (null != mFooterTable) {
			// A load completed here is always reported as successful; only isEnd varies.
			mFooterTable.stop(true, isEnd);
		}
	}

	public void refreshComplete(boolean isSuccess) {
		if (null != mHeaderTable) {
			mHeaderTable.stop(isSuccess);
		}
	}

	public static interface OnRefreshListener {

		/**
		 * 刷新事件 刷新后务必使用completeWork()调用，去除刷新标志
		 */
		public void onRefresh();

		/**
		 * 加载事件 加载后务必使用completeWork()调用，去除加载标志
		 */
		public void loadMore();

	}

	public static enum Mode {

		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		/**
		 * @return true if you should show the Header View.
		 */
		public boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		/**
		 * @return true if you should show the Footer View.
		 */
		public boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}

		static Mode getDefault() {
			return BOTH;
		}

	}
}
