/*
 * Pull-refresh ListView that builds its own list subclass and a CircleFooderView. As the mode
 * changes, it moves that footer view between the list's header slot, footer slot or neither.
 * Whether a pull may start is judged from the list's scroll position, with a manual check below
 * API 14. Loading more starts from a footer tap or from the parent's end-of-list check, and both
 * paths first require the previous load to be finished.
 */
package com.plugin.widget.scroll;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.plugin.widget.scroll.base.LoadingTableViewBase;
import com.plugin.widget.scroll.base.RefreshTableViewBase;

/**
 * ListView Refresh View
 *
 *
 */
public class PullListViewRefresh extends PullAbsListViewRefresh<ListView> {

	private InternalListView mListView;
	private CircleFooderView mFooderView;
	private String mEndMsg = "";

	public PullListViewRefresh(Context context) {
		super(context);
	}

	public PullListViewRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullListViewRefresh(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The message is also stored so cretateLoadingTable can apply it to a footer built later; an
	 * empty message is not passed on there.
	 */
	public void setEndMsg(String msg) {
		if (this.mFooderView != null) {
			this.mFooderView.setEndMsg(msg);
		}
		this.mEndMsg = msg;
	}

	@Override
	protected void updateUIForMode() {
		super.updateUIForMode();
		if (this.mMode.isFooterLoadingLayout()) {
			this.mListView.addLoadingView(InternalListView.FOOTER);
		} else if (this.mMode.isHeaderLoadingLayout()) {
			this.mListView.addLoadingView(InternalListView.HEAD);
		} else {
			this.mListView.addLoadingView(InternalListView.NOT);
		}
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View mTarget = this.getRefreshableView();
		// Below API 14 the end is found by hand. The adapter must have items, the last or
		// second-to-last item must be visible, and that child's bottom must lie within the list's
		// bottom edge. On newer levels the test is simply whether the view cannot scroll further
		// down.
		if (Build.VERSION.SDK_INT < 14) {
			if (mTarget instanceof AbsListView) {
				final AbsListView absListView = (AbsListView) mTarget;
				final Adapter adapter = absListView.getAdapter();
				if (null == adapter || adapter.isEmpty()) {
					return false;
				}
				int lastItemPosition = absListView.getCount() - 1;
				int lastVisiblePosition = absListView.getLastVisiblePosition();

				if (lastVisiblePosition >= lastItemPosition - 1) {
					final int childIndex = lastVisiblePosition - absListView.getFirstVisiblePosition();
					final View lastVisibleChild = absListView.getChildAt(childIndex);
					if (lastVisibleChild != null) {
						return lastVisibleChild.getBottom() <= absListView.getBottom() - mTarget.getTop();
					}
				}
			} else {
				return false;
			}
		} else {
			return !ViewCompat.canScrollVertically(mTarget, 1);
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullStart() {
		boolean difVersion = false;
		View mTarget = this.getRefreshableView();
		if (Build.VERSION.SDK_INT < 14) {
			if (mTarget instanceof AbsListView) {
				final AbsListView absListView = (AbsListView) mTarget;
				// Ready when the list has no children, or when the first item is showing and its
				// top is not above the top padding.
				difVersion = absListView.getChildCount() <= 0 || absListView.getFirstVisiblePosition() <= 0 && absListView.getChildAt(0).getTop() >= absListView.getPaddingTop();
			} else {
				difVersion = mTarget.getScrollY() <= 0;
			}
		} else {
			difVersion = !ViewCompat.canScrollVertically(mTarget, -1);
		}
		return difVersion;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs, int defStyle) {
		this.mListView = new InternalListView(context, attrs);
		// Relies on mLoadingTable already existing, since its view is handed to the list to be
		// attached later as a header or footer.
		View loadingView = this.mLoadingTable.getView();
		this.mListView.mLoadingView = loadingView;
		this.mListView.setId(android.R.id.list);
		return this.mListView;
	}

	@Override
	protected RefreshTableViewBase cretateRefreshTable(Context context) {
		RefreshTableViewBase table = new CircleHeaderView(context);
		return table;
	}

	@Override
	protected LoadingTableViewBase cretateLoadingTable(Context context) {
		this.mFooderView = new CircleFooderView(context);
		// The footer spans the full width and uses the table height as its row height. AbsListView
		// params are used because it goes into a list.
		int footerHeight = this.mFooderView.getTableHeight();
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight);
		this.mFooderView.setLayoutParams(params);
		if (!TextUtils.isEmpty(this.mEndMsg)) {
			this.mFooderView.setEndMsg(this.mEndMsg);
		}
		this.mFooderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap starts loading only when no load is running, so repeated taps do not stack
				// requests.
				if (PullListViewRefresh.this.mLoadingTable.isFinished()) {
					PullListViewRefresh.this.loadMore();
				}
			}
		});
		return this.mFooderView;
	}

	/**
	 * ListView holding one loading view. mWithType records whether that view is attached as header
	 * (HEAD), as footer (FOOTER) or not at all (NOT).
	 */
	protected class InternalListView extends ListView {
		static final int NOT = -1;
		static final int HEAD = 0;
		static final int FOOTER = 1;
		View mLoadingView;
		int mWithType = -1;

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public InternalListView(Context context) {
			super(context);
		}

		public InternalListView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			boolean isCreate = false;
			// If there is no adapter yet and the view is unattached, it is added as a header only
			// for the duration of setAdapter and then removed, so nothing extra is left showing.
			if (getAdapter() == null && this.mWithType == NOT) {
				this.addHeaderView(this.mLoadingView);
				isCreate = true;
			}
			super.setAdapter(adapter);
			if (isCreate) {
				this.removeHeaderView(this.mLoadingView);
			}
		}

		public void addLoadingView(int withType) {
			// Detaches the view from its current slot before attaching it to the new one. Asking
			// for the current type does nothing, so the view is never added twice.
			if (withType != this.mWithType) {
				if (this.mWithType == HEAD) {
					this.removeHeaderView(this.mLoadingView);
				} else if (this.mWithType == FOOTER) {
					this.removeFooterView(this.mLoadingView);
				}
				if (withType == HEAD) {
					this.addHeaderView(this.mLoadingView);
				} else if (withType == FOOTER) {
					this.addFooterView(this.mLoadingView);
				}
				this.mWithType = withType;
			}

		}

	}
}
