/*
 * Arranges children left to right in rows and starts a new row when the next child would pass the
 * inner width, with configurable gaps and optional right-aligned rows. onMeasure measures each
 * visible child and stores its final rectangle in the child's LayoutParams. onLayout only applies
 * those stored rectangles, so it depends on the measure pass before it. Gaps and alignment are
 * read from styled attributes once, at construction.
 */
package com.meltavio.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 功能：按行排列子控件，一行放不下时自动换行
 */
public class ArrangeView extends ViewGroup {
    /**
     * Pixel gap added after each child in a row and between rows. Both gaps default to 0.
     */
    private int spaceHorizontal = 0;
    private int spaceVertical = 0;
    /**
     * Only Gravity.END is handled specially; any other value lays rows out from the left.
     */
    private int gravity = Gravity.START;

    public ArrangeView(Context context) {
        this(context, null);
    }

    public ArrangeView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.arrangeViewStyle);
    }

    public ArrangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public ArrangeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArrangeView, defStyleAttr, defStyleRes);
        spaceHorizontal = a.getDimensionPixelSize(R.styleable.ArrangeView_spaceHorizontal, 0);
        spaceVertical = a.getDimensionPixelSize(R.styleable.ArrangeView_spaceVertical, 0);
        gravity = a.getInt(R.styleable.ArrangeView_gravity, Gravity.START);
        a.recycle();
    }

    /**
     * Ignores its own bounds and applies the rectangles from onMeasure, which already include
     * padding. GONE children are skipped here as they were during measurement.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int N = getChildCount();
        for (int i = 0; i < N; i++) {
            final View c = getChildAt(i);
            if (c.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) c.getLayoutParams();
                c.layout(lp.left, lp.top, lp.right, lp.bottom);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int index = 0;
        int childCount = getChildCount();
        int useLeft = getPaddingLeft();
        int useRight = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        int useTop = getPaddingTop();
        int actHeight = 0;
        int allWidth = useRight - useLeft;
        int rawWidth = 0;
        // With an UNSPECIFIED width there is no limit to wrap at, so every child stays on one row.
        boolean maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int maxRawHeight = 0;
        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);
            if (null == child || child.getVisibility() == GONE)
                continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            // With an inner width of 300, 120-wide children and a 10 gap, the first two children
            // start at 0 and 130. The third would end at 260 + 120 = 380, so it moves to a new
            // row, one tallest-child height plus spaceVertical lower.
            if (!maxWidth && (rawWidth + childWidth) > allWidth) {
                index = index + maxRawHeight + spaceVertical;
                rawWidth = 0;
                maxRawHeight = 0;
            }
            maxRawHeight = Math.max(maxRawHeight, childHeight);
            layoutParams.top = useTop + index;
            layoutParams.bottom = layoutParams.top + childHeight;
            // With END the running offset is measured from the right edge, so the first child of a
            // row sits rightmost.
            if (gravity == Gravity.END) {
                layoutParams.right = useRight - rawWidth;
                layoutParams.left = layoutParams.right - childWidth;
            } else {
                layoutParams.left = useLeft + rawWidth;
                layoutParams.right = layoutParams.left + childWidth;
            }
            // The gap is added after every child, including the last in a row, and the wrap check
            // compares against this running total.
            rawWidth = rawWidth + childWidth + spaceHorizontal;
        }
        // Adds the last row's height, which the loop counts only when it wraps. With no visible
        // children, the content height stays 0 and only padding remains.
        index = index + maxRawHeight;

        actHeight = index + getPaddingTop() + getPaddingBottom();
        // In UNSPECIFIED mode the width is the single row's running total, which includes the gap
        // after its last child.
        allWidth = maxWidth ? rawWidth : allWidth;
        allWidth = Math.max(allWidth, getSuggestedMinimumWidth());
        actHeight = Math.max(actHeight, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(allWidth, widthMeasureSpec),
                resolveSize(actHeight, heightMeasureSpec));
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public ArrangeView.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ArrangeView.LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof LayoutParams
                ? new LayoutParams((LayoutParams) lp)
                : lp instanceof MarginLayoutParams
                ? new LayoutParams((MarginLayoutParams) lp)
                : new LayoutParams(lp);
    }

    /**
     * Besides margins, carries each child's computed rectangle from onMeasure to onLayout. Only
     * the enclosing view writes these fields.
     */
    public static class LayoutParams extends MarginLayoutParams {
        private int left;
        private int top;
        private int right;
        private int bottom;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * Copies the computed rectangle as well, so converted params keep their last position
         * until the next measure.
         */
        public LayoutParams(LayoutParams source) {
            super(source);
            this.left = source.left;
            this.right = source.right;
            this.top = source.top;
            this.bottom = source.bottom;
        }
    }
}
