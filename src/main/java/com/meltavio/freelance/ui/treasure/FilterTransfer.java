/*
 * Callback that OrderPopup calls each time its selected order changes.
 */
package com.meltavio.freelance.ui.treasure;

public interface FilterTransfer{
	
	void filterChange();
}
