package com.plugin.widget.scroll.base;

/**
 * Receives scroll updates. The value edgeSrcoll returns replaces the new scroll.
 */
public interface RefreshStateListener {

	/**
	 * 滑动的实际位移高度
	 * @param scroll
	 */
	public void srcoll(int scroll);
	
	
	/**
	 * 是否到达边顶
	 * @param newScroll
	 * @param isTopEdge
	 * @param isBottomEdge
	 * @return 返回值，用于替换
	 */
	public int edgeSrcoll(int newScroll,boolean isTopEdge,boolean isBottomEdge);
	
	public void srcollState(int status);
}
