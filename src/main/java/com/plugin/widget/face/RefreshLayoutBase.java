package com.plugin.widget.face;

public interface RefreshLayoutBase {

	/**
	 * RefreshLayout的 刷新方向上枚举类
	 * 
	 * @see #HEADER
	 * @see #FOOTER
	 */
	public enum Mode {

		HEADER,
		FOOTER;

		/**
		 * Package-private, so only code in com.plugin.widget.face can read this HEADER default.
		 */
		static Mode getDefault() {
			return HEADER;
		}

		/**
		 * 当前Mode是否在头部
		 * 
		 * @return true在头部 false不在
		 */
		public boolean showDrawableOfHeader() {
			return this == HEADER;
		}
	}

	/**
	 * 下拉接口，若不实现需手动调用completeWork()方法
	 * 
	 * @see RefreshLayoutBase#completeWork(boolean)
	 * 
	 */
	public static interface OnRefreshListener {
		/**
		 * If no listener is set, nothing else starts the work, so completeWork must be called by
		 * hand.
		 */
		public void onRefresh();
	}

	/**
	 * 是否下拉刷新、上拉加载模式。
	 * 
	 * @see Mode
	 * 
	 * @param mode
	 */
	void setMode(Mode mode);

	/**
	 * 工作已经完成。
	 * 
	 * @param success
	 */
	void completeWork(boolean success);

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 *            OnRefreshListener
	 * 
	 * @see OnRefreshListener
	 */
	void setOnRefreshListener(OnRefreshListener listener);
}
