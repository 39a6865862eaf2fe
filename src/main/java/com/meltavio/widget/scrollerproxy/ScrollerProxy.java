/*
 * Wraps one OverScroller and forwards each call to it unchanged; getScroller is the only way to
 * create one. After fling, the caller calls computeScrollOffset on each frame and reads getCurrX
 * and getCurrY until it returns false.
 */
package com.meltavio.widget.scrollerproxy;

import android.content.Context;
import android.widget.OverScroller;

/**
 * Fling scroller used by the image position controller, backed by an OverScroller.
 */
public class ScrollerProxy {
    private final OverScroller mScroller;

    private ScrollerProxy(Context context) {
        mScroller = new OverScroller(context);
    }

    public static ScrollerProxy getScroller(Context context) {
        return new ScrollerProxy(context);
    }

    public boolean computeScrollOffset() {
        return mScroller.computeScrollOffset();
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
                      int minY, int maxY, int overX, int overY) {
        // overX and overY let the position run past the min and max bounds by that many pixels
        // before it springs back.
        mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    public void forceFinished(boolean finished) {
        mScroller.forceFinished(finished);
    }

    public boolean isFinished() {
        return mScroller.isFinished();
    }

    public int getCurrX() {
        return mScroller.getCurrX();
    }

    public int getCurrY() {
        return mScroller.getCurrY();
    }
}
