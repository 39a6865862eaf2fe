package com.meltavio.freelance.ui.service;

import android.support.annotation.IdRes;
import android.view.View;

/**
 * Input screen for a longer text with a link to a sample of what to write.
 */
public abstract class MoreInputActivity extends InputActivity {

    /**
     * The view with this id opens the sample through lookSample.
     */
    protected void initCheckView(@IdRes int id) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookSample();
            }
        });
    }

    protected abstract void lookSample();
}
