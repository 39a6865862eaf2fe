package com.plugin.widget.provider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the drawable in a gap of its intrinsic height above every row that follows another
 * attached row. Unlike SqlRecyclerAdapter.DividerDecoration it knows no header or prompt rows.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDrawable;
    private final int mHeight;

    public DividerDecoration(Drawable drawable) {
        mDrawable = drawable;
        mHeight = drawable.getIntrinsicHeight();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            if (!drawDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - layoutParams.topMargin - mHeight;
            mDrawable.setBounds(left, top, right, top + mHeight);
            mDrawable.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (drawDivider(view, parent)) {
            outRect.set(0, mHeight, 0, 0);
        }
    }

    private boolean drawDivider(View view, RecyclerView parent) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder == null) {
            return false;
        }
        return parent.findViewHolderForAdapterPosition(holder.getAdapterPosition() - 1) != null;
    }
}
