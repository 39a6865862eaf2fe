/*
 * Fragment that only inflates fragment_browse_record as its view, with no state, loading or
 * listeners.
 */
package com.meltavio.freelance.ui.me;

import android.os.Bundle;

import com.meltavio.framework.app.BaseFragment;
import com.meltavio.freelance.R;

public class BrowseRecordFragment extends BaseFragment {
    @Override
    protected void createCurrView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_browse_record);
    }


}
