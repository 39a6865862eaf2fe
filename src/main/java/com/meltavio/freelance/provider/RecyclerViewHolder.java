/*
 * RecyclerView holder that also implements HolderBind, so each subclass binds one item of type T.
 */
package com.meltavio.freelance.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class RecyclerViewHolder<T> extends RecyclerView.ViewHolder implements HolderBind<T> {

    public RecyclerViewHolder(View v) {
        super(v);
    }
}
