/*
 * Lays out exactly two children side by side in one row, each centred vertically inside the
 * padding, and shrinks the first child when both do not fit. onMeasure measures both children with
 * their margins, then measures the first child again with the second child's full width counted as
 * used whenever the two overflow the padded width. onLayout then walks the visible children in
 * order and places each at a running x position. With any other number of children, measuring
 * falls back to the default ViewGroup behaviour. The layout-params overrides give every child this
 * class's margin params, which both passes cast to.
 */
package com.meltavio.freelance.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 只能装载两个孩子的View
 */
public class CoupleLayout extends ViewGroup {
    public CoupleLayout(Context context) {
        super(context);
    }

    public CoupleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoupleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CoupleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The running x starts at the left padding and grows by each visible child's left margin,
        // measured width and right margin, so only margins separate the children.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int height = b - t;
        // Content height between the top and bottom padding, used for vertical centring.
        int pjheight = height - top - getPaddingBottom();
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);
            if (child != null && child.getVisibility() != View.GONE) {
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();

                // The cast holds because checkLayoutParams accepts only this class's LayoutParams,
                // so any other params are converted through generateLayoutParams.
                LayoutParams params = (LayoutParams) child.getLayoutParams();

                left += params.leftMargin;
                // Centres the child, with the top margin pushing it down and the bottom margin
                // pushing it up; e.g. pjheight 100, h 40, top 10, topMargin 4, bottomMargin 0
                // gives 30 + 10 + 4 = 44.
                int tpTop = (pjheight - h) / 2 + top + params.topMargin - params.bottomMargin;
                child.layout(left, tpTop, left + w, tpTop + h);
                left += w;
                left += params.rightMargin;
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ensureChild counts every child, GONE ones included, so a hidden second child still takes
        // this path.
        if (ensureChild()) {
            boolean hasLeft = false;
            int width = 0;
            int height = 0;

            int left = 0;
            int right = 0;

            View mLeft = null;
            int maxHeight = 0;

            int pjWdith = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int pjheight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

            int count = getChildCount();


            for (int index = 0; index < count; index++) {
                View child = getChildAt(index);
                if (child != null && child.getVisibility() != GONE) {
                    // The first visible child becomes the left one; any later visible child
                    // overwrites the right width.
                    if (!hasLeft) {
                        mLeft = child;
                        measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                        hasLeft = true;
                        // The left width is the bare measured width, without the first child's
                        // margins.
                        left = child.getMeasuredWidth();
                    } else {
                        measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                        LayoutParams params = (LayoutParams) child.getLayoutParams();
                        // The right width includes the second child's horizontal margins, because
                        // it is passed as used width below.
                        right = params.leftMargin + child.getMeasuredWidth() + params.rightMargin;
                    }
                    if (child.getMeasuredHeight() > maxHeight) {
                        maxHeight = child.getMeasuredHeight();
                    }
                }
            }

            // E.g. pjWdith 300, left 200, right 150: 350 exceeds 300, so the first child is
            // measured again with 150 px already taken, on top of the padding and its own margins.
            if (left + right > pjWdith && mLeft != null) {
                measureChildWithMargins(mLeft, widthMeasureSpec, right, heightMeasureSpec, 0);
            }

            // The desired width is the whole padded spec width, not the children's sum;
            // resolveSize then fits it to the spec mode.
            width = Math.max(pjWdith, getSuggestedMinimumWidth());
            // The desired height is the tallest visible child's measured height, without vertical
            // padding.
            height = Math.max(maxHeight, getSuggestedMinimumHeight());
            width = resolveSize(width, widthMeasureSpec);
            height = resolveSize(height, heightMeasureSpec);
            setMeasuredDimension(width, height);

        } else {
            // Any child count other than two uses the default ViewGroup measurement.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * True only for exactly two children, whatever their visibility.
     */
    private boolean ensureChild() {
        return getChildCount() == 2;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Copies this class's params as they are, keeps the margins from other MarginLayoutParams,
        // and otherwise keeps only width and height with zero margins.
        return p instanceof LayoutParams ? new LayoutParams((LayoutParams) p)
                : p instanceof ViewGroup.MarginLayoutParams ? new LayoutParams(
                (ViewGroup.MarginLayoutParams) p) : new LayoutParams(p);
    }


    /**
     * Adds no fields; only margins are read by measure and layout.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {


        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
