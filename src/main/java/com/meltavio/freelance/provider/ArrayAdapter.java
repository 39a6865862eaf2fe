package com.meltavio.freelance.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list supplied by the caller, split like CursorAdapter: newView builds a row
 * once, bindView fills it each time it is shown. The list is held, not copied.
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<T> objects;

    public ArrayAdapter(Context context, List<T> objects) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.objects = objects;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, as in ArrayRecyclerAdapter.
        return objects == null ? 0 : objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T object = getItem(position);
        View view = convertView == null ? newView(inflater, object, parent) : convertView;
        bindView(view, context, object, position);
        return view;
    }

    public abstract View newView(LayoutInflater inflater, T object, ViewGroup parent);

    public abstract void bindView(View view, Context context, T object, int position);
}
