/*
 * Base RecyclerView adapter over the very list passed to its constructor, kept as the same object
 * rather than a copy; each row's item is handed to its holder to bind.
 */
package com.meltavio.freelance.provider;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class ArrayRecyclerAdapter<T, VH extends RecyclerViewHolder<T>> extends RecyclerView.Adapter<VH>{

    protected final List<T> objects;

    public ArrayRecyclerAdapter(List<T> objs){
        objects = objs;
    }

    public List<T> getObjects() {
        return objects;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return objects == null ? 0 : objects.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Any exception from the lookup or from the holder's bind is printed and swallowed rather
        // than passed on to RecyclerView.
        try {
            T obj = objects.get(position);
            holder.onBindViewHolder(obj);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
