package com.plugin.widget.scroll.base;

public interface RefreshLayoutBase {

	
	/**
	 * @param isSuccess
	 *            加载成功或是失败
	 * @param isEnd
	 *            是否已无更多可加载项
	 */
	public void completeWork(boolean isSuccess, boolean isEnd);

	public void setMode(Mode mode);
	
	public void setOnRefreshListener(OnRefreshListener mRefreshListener);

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

		DISABLED, PULL_FROM_START_FOOTER, FOOTER, PULL_END_HEAD, HEAD, PULL_FROM_START, PULL_FROM_END, BOTH;

		/**
		 * @return true if you should show the Header View.
		 */
		public boolean showHeaderLoadingLayout() {
			// PULL_FROM_START_FOOTER shows the header. Its footer is reported by
			// isFooterLoadingLayout, not by showFooterLoadingLayout.
			return this == PULL_FROM_START || this == BOTH || this == PULL_FROM_START_FOOTER;
		}

		/**
		 * @return true if you should show the Footer View.
		 */
		public boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH || this == PULL_END_HEAD;
		}

		static Mode getDefault() {
			return BOTH;
		}

		/**
		 * This is a separate set from showFooterLoadingLayout. FOOTER and PULL_FROM_START_FOOTER
		 * appear only here.
		 */
		public boolean isFooterLoadingLayout() {
			return this == PULL_FROM_START_FOOTER || this == FOOTER;
		}

		public boolean isHeaderLoadingLayout() {
			return this == HEAD || this == PULL_END_HEAD;
		}

	}

}
