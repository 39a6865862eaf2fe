/*
 * Base for pull-refresh wrappers around an AbsListView. It registers itself as the list's scroll
 * listener and starts loading more when the end of the list comes into view.
 */
package com.plugin.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.plugin.widget.scroll.base.RefreshLayoutPull;

public abstract class PullAbsListViewRefresh<T extends AbsListView> extends RefreshLayoutPull<T> implements AbsListView.OnScrollListener {

	public PullAbsListViewRefresh(Context context) {
		super(context);
		((AbsListView) this.mRefreshableView).setOnScrollListener(this);
	}

	public PullAbsListViewRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		((AbsListView) this.mRefreshableView).setOnScrollListener(this);
	}

	public PullAbsListViewRefresh(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		((AbsListView) this.mRefreshableView).setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires only when the list is past its first item, the last item is visible, footer mode
		// is on and the previous load has finished. A short list that fits on screen therefore
		// never auto-loads here.
		if (totalItemCount > 0 && firstVisibleItem != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
			if (this.mMode.isFooterLoadingLayout() && this.mLoadingTable.isFinished()) {
				this.loadMore();
			}
		}
	}
}
