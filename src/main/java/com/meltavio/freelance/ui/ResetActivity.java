/*
 * Closes itself as soon as it resumes and shows no content of its own.
 */
package com.meltavio.freelance.ui;

import android.os.Bundle;

import com.meltavio.framework.app.BaseActivity;

public class ResetActivity extends BaseActivity {
    @Override
    protected void createContentView(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
