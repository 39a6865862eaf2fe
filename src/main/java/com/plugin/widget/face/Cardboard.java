package com.plugin.widget.face;

import android.view.View;

/**
 * A card view whose state is one of the int constants below. OTHER and CARD_GONE sit apart from
 * the 0 to 4 run, so code must not treat the values as a contiguous range.
 */
public interface Cardboard {
	/**
	 * 无数据状态 
	 */
	public final static int EMPTY = 0;

	/**
	 * 网络错误状态
	 */
	public final static int NET_ERROR = 1;

	/**
	 * 授权错误状态
	 */
	public final static int AUTHOR = 2;

	/**
	 * 加载状态
	 */
	public final static int LOADING = 3;
	
	/**
	 * 一定要空白
	 */
	public final static int MUST_EMPTY = 4;

	/**
	 * Other
	 */
	public final static int OTHER = 99;
	
	public final static int CARD_GONE = 98;

	/**
	 * 卡片点击接口
	 *
	 */
	public static interface OnClickListener {
		/**
		 * 卡片点击
		 * 
		 * @param cardBoard
		 * @param state
		 */
		void onClick(Cardboard cardBoard, int state);
	}

	/**
	 * 设置卡板勾子
	 * 
	 * @param hook
	 */
	void setHook(View hook);

	/**
	 * 设置点击监听器
	 * 
	 * @param onClickListener
	 */
	void setCardClickListener(OnClickListener onClickListener);
	
	/**
	 * 设置 卡片状态
	 * 
	 * @param state
	 */
	void setState(int state);
	
	/**
	 * 获取卡片状态
	 * @return
	 */
	int getState();
}
