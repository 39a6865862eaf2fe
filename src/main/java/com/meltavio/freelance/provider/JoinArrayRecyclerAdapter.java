/*
 * Adds optional blank spacer rows above and below the list data. A nonzero top or bottom height
 * adds one extra row at that end, and getItemViewType gives those rows their own view types.
 * onCreateViewHolder builds an empty Space with that height in dp for each spacer row.
 * onBindViewHolder shifts positions back by one when a top spacer exists. Subclasses supply data
 * holders through createDataHolder.
 */
package com.meltavio.freelance.provider;

import android.support.v4.widget.Space;
import android.view.View;
import android.view.ViewGroup;

import com.meltavio.tool.DensityUtils;

import java.util.List;

public abstract class JoinArrayRecyclerAdapter<T, VH extends RecyclerViewHolder<T>> extends ArrayRecyclerAdapter<T, RecyclerViewHolder<T>> {

    /**
     * Spacer types are char constants, so they differ from the 0 that RecyclerView.Adapter's
     * default getItemViewType returns for data rows.
     */
    static final int TYPE_JOIN_TOP = 'c';

    static final int TYPE_JOIN_BOTTOM = 'b';

    /**
     * Spacer heights in dp; 0 means there is no spacer row at that end.
     */
    private int top = 0;

    private int bottom = 0;

    public JoinArrayRecyclerAdapter(List<T> objs, int topH, int bottomH) {
        super(objs);
        this.top = topH;
        this.bottom = bottomH;
    }

    public JoinArrayRecyclerAdapter(List<T> objs) {
        this(objs, 0, 0);
    }

    /**
     * A height change can add or remove a spacer row, so the whole list is refreshed.
     */
    public void setTop(int top) {
        this.top = top;
        notifyDataSetChanged();
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 5 items with top 8 and bottom 0 give 6 rows: row 0 is the spacer, and rows
        // 1 to 5 show items 0 to 4.
        int count = super.getItemCount();
        if (top != 0) {
            count++;
        }
        if (bottom != 0) {
            count++;
        }
        return count;
    }

    @Override
    public RecyclerViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder<T> holder;
        if (viewType == TYPE_JOIN_TOP) {
            Space space = new Space(parent.getContext());
            // The dp height is converted to pixels at the moment the holder is created.
            space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(parent.getContext(), top)));
            holder = new JoinViewHolder<>(space);
        } else if (viewType == TYPE_JOIN_BOTTOM) {
            Space space = new Space(parent.getContext());
            space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(parent.getContext(), bottom)));
            holder = new JoinViewHolder<>(space);
        } else {
            holder = createDataHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        if (top != 0 && position == 0) {
            return TYPE_JOIN_TOP;
        } else if (bottom != 0 && position == getItemCount() - 1) {
            return TYPE_JOIN_BOTTOM;
        }
        return super.getItemViewType(position);
    }

    /**
     * With a top spacer, row 1 shows item 0.
     */
    @Override
    public void onBindViewHolder(RecyclerViewHolder<T> holder, int position) {
        super.onBindViewHolder(holder, top != 0 ? position - 1 : position);
    }

    protected abstract VH createDataHolder(ViewGroup parent, int viewType);

    public static class JoinViewHolder<T> extends RecyclerViewHolder<T> {

        public JoinViewHolder(View view) {
            super(view);
        }

        @Override
        public void onBindViewHolder(T t) {

        }
    }
}
