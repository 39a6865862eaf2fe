package com.plugin.widget.drawable;

import android.graphics.drawable.Drawable;

/**
 * Drawable shown while a layout is pulled to refresh. The percent is the pull distance over the
 * trigger distance: 0 at rest, 1 at the trigger, above 1 when pulled further.
 */
public abstract class RefreshDrawable extends Drawable {
    private float mPercent;

    public void setPercent(float percent, boolean invalidate) {
        mPercent = percent;
        if (invalidate) {
            invalidateSelf();
        }
    }

    protected float getPercent() {
        return mPercent;
    }
}
