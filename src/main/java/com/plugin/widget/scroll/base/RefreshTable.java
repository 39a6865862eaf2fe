/*
 * A work table whose stop reports success or failure.
 */
package com.plugin.widget.scroll.base;

public interface RefreshTable extends WorkTable {

	public void stop(boolean isSuccess);
}
