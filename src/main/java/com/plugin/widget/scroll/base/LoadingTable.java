/*
 * Footer table contract that adds stop, end-of-data and finished-state queries to WorkTable.
 */
package com.plugin.widget.scroll.base;

public interface LoadingTable extends WorkTable {

	void stop(boolean isSuccess, boolean isEnd);

	void stop(boolean isSuccess);

	boolean isEnd();

	void setEnd(boolean end);

	boolean isFinished();

}
