/*
 * Lets a list child accept a footer table, a scroll listener and a spring-back request.
 */
package com.plugin.widget.scroll.base;

public interface ListViewInterface {

	public void setFooderView(LoadingTable mFootView);

	public void setSrcollListener(RefreshStateListener refreshStateListener);

	public void springBack();

}
