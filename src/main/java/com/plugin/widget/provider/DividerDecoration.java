package com.plugin.widget.provider;

import android.graphics.drawable.Drawable;

import com.meltavio.freelance.widget.SqlRecyclerAdapter;

/**
 * The divider of SqlRecyclerAdapter, its fuller twin, under the plugin's name.
 */
public class DividerDecoration extends SqlRecyclerAdapter.DividerDecoration {

    public DividerDecoration(Drawable drawable) {
        super(drawable);
    }
}
