/*
 * Scroll view contract: register a RefreshStateListener, and spring back.
 */
package com.plugin.widget.scroll.base;

public interface ScrollViewInterface {

	public void setSrcollListener(RefreshStateListener srcollListener);
	
	public void springBack();
	
}
