/*
 * A NestedScrollView that reports each size change together with the previous height, and can
 * scroll a descendant into view. tryScrollByChildView maps the descendant's drawing rect into this
 * view's coordinates and widens it by optional corrections. It then scrolls only when that rect
 * overlaps the band from the current scroll offset down by the given height. hasChild checks the
 * descendant relation, and doScrollY picks smooth or instant scrolling.
 */
package com.meltavio.freelance.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

public class ResizeScrollView extends NestedScrollView {
    public ResizeScrollView(Context context) {
        super(context);
    }

    public ResizeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangeListener != null) {
            // Only the old height is passed; the listener reads the new size from the view.
            onSizeChangeListener.onSizeChange(this, oldh);
        }
    }

    /**
     * Reused for every call, so each call overwrites the rect.
     */
    private final Rect mTempRect = new Rect();

    /**
     * @param v      子View,需要是该View的孩子
     * @param height 需要出现的高度   =校正后的position
     */
    public void tryScrollByChildView(View v, int height) {
        tryScrollByChildView(v, height, 0, 0);
    }

    /**
     * @param v      子View,需要是该View的孩子
     * @param height 需要出现的高度   =校正后的position
     * @param top    上边的校正值
     * @param bottom 下边的校正值
     */
    public void tryScrollByChildView(View v, int height, int top, int bottom) {
        if (hasChild(v)) {
            // The child's drawing rect is in its own coordinates; offsetting turns it into this
            // view's content coordinates, comparable with getScrollY().
            v.getDrawingRect(mTempRect);
            offsetDescendantRectToMyCoords(v, mTempRect);

            // top and bottom widen the rect outward, so margins around the child are brought on
            // screen too.
            mTempRect.top -= top;
            mTempRect.bottom += bottom;

            // E.g. scrollY 500, height 300: a rect 600 to 700 overlaps the band 500 to 800 and
            // scrolls, while 900 to 950 starts below 800 and does nothing.
            boolean need = mTempRect.bottom >= getScrollY() && mTempRect.top <= getScrollY() + height;

            if (need) {
                // The delta comes from NestedScrollView, based on its own visible height rather
                // than the height argument.
                final int scrollDelta = computeScrollDeltaToGetChildRectOnScreen(mTempRect);
                doScrollY(scrollDelta);
            }
        }
    }

    private void doScrollY(int scrollDelta) {
        // A zero delta skips scrolling entirely.
        if (scrollDelta != 0) {
            if (isSmoothScrollingEnabled()) {
                smoothScrollBy(0, scrollDelta);
            } else {
                scrollBy(0, scrollDelta);
            }
        }
    }

    /**
     * Returns true for a descendant at any depth and false for null, detached or unrelated views.
     */
    private boolean hasChild(View v) {
        if (v != null) {
            ViewParent parent = v.getParent();
            if (parent != null) {
                if (parent == this) {
                    return true;
                } else {
                    // Walks up the parents until it finds this view or reaches a parent-less root.
                    while (true) {
                        ViewParent pp = parent.getParent();
                        if (pp == null) break;
                        if (pp == this) {
                            return true;
                        }
                        parent = pp;
                    }
                }
            }
        }
        return false;
    }

    private OnSizeChangeListener onSizeChangeListener;

    public interface OnSizeChangeListener {
        void onSizeChange(ResizeScrollView resizeScrollView, int oldh);
    }


    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.onSizeChangeListener = listener;
    }
}
