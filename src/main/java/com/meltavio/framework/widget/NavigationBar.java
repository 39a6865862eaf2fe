/*
 * Toolbar that holds at most one extra view at its start edge, centred vertically. addLeftView and
 * clearLeftView share mLeftView, the one view this class added, so it can be removed later. Views
 * added to the bar by other means are left alone.
 */
package com.meltavio.framework.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Toolbar with one optional view at its left (start) edge.
 */
public class NavigationBar extends Toolbar {
    /**
     * Null while no left view is shown.
     */
    private View mLeftView;

    public NavigationBar(Context context) {
        super(context);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the current left view. Adding the view already shown does nothing.
     */
    public void addLeftView(View view) {
        // Checked first, so the view already shown is not removed and then added again.
        if (view == mLeftView) return;
        clearLeftView();
        mLeftView = view;
        // The view keeps its own size, and the gravity places it at the start edge, centred on the
        // bar's height.
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void clearLeftView() {
        if (mLeftView != null) {
            removeView(mLeftView);
            // Reset here, so a later addLeftView of the same view is not skipped by the reference
            // check.
            mLeftView = null;
        }
    }
}
