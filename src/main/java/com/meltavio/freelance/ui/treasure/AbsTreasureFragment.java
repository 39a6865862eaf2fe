/*
 * Base for fragments that share a treasure id, which the host sets through setTreasureId.
 */
package com.meltavio.freelance.ui.treasure;

import com.meltavio.framework.app.BaseFragment;

public abstract class AbsTreasureFragment extends BaseFragment {

	protected long treasureId;
	
	public void setTreasureId(long treasureId) {
		this.treasureId = treasureId;
	}
}
