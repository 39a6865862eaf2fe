/*
 * Fragment that only inflates fragment_call_record as its view and holds no state or data.
 */
package com.meltavio.freelance.ui.me;

import android.os.Bundle;

import com.meltavio.framework.app.BaseFragment;
import com.meltavio.freelance.R;

public class BrowseCallRecordFragment extends BaseFragment {
    @Override
    protected void createCurrView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_call_record);
    }
}
