/*
 * The contract RefreshLayoutPull drives: a view to insert, pull offsets, start, a stop listener,
 * and a height threshold.
 */
package com.plugin.widget.scroll.base;

import android.view.View;

public interface WorkTable {

	/**
	 * 返回视图
	 */
	public View getView();
	
	/**
	 * 根据高度进行拉扯
	 */
	public boolean onPull(int scrollValue);
	
	/**
	 * 开始
	 */
	public void start();
	
	/**
	 * 设置结束监听
	 */
	public void setOnStopListener(OnStopListener listenr);
	
	public static interface OnStopListener{
		public void onStop();
	}
	
	public int getTableHeight();
}
