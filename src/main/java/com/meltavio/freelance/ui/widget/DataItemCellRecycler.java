/*
 * Keeps one checkable view per DataItem id in a parent ViewGroup, and sends taps and programmatic
 * state changes to one listener. createView inflates and labels a cell only the first time an id
 * is seen, sets its checked state on every call and attaches it when detached. updateState checks
 * a cell and then fires the same callback a tap would, so selection handling stays in the
 * listener. The listener field is read at click time, so setListener works before or after cells
 * exist.
 */
package com.meltavio.freelance.ui.widget;

import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.meltavio.freelance.R;
import com.plugin.object.DataItem;

public class DataItemCellRecycler {
    private OnClickListener listener;
    /**
     * Cells cached by id; name and item are bound only on first creation, so a later DataItem with
     * the same id keeps the earlier name.
     */
    private LongSparseArray<DataItemCellHolder> array = new LongSparseArray<>();

    public interface OnClickListener {
        void onClick(DataItem dataItem, CheckedTextView checkedTextView);
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void createView(DataItem dataItem, boolean popularity, ViewGroup parent) {

        DataItemCellHolder holder = array.get(dataItem.getId());
        if (holder == null) {
            holder = new DataItemCellHolder();
            holder.onCreateView(parent);
            holder.checkedTextView.setText(dataItem.getName());
            holder.dataItem = dataItem;
            array.put(dataItem.getId(), holder);
        }
        holder.checkedTextView.setChecked(popularity);
        if (holder.holderView.getParent() == null) {
            parent.addView(holder.holderView);
        }
    }

    public void updateState(DataItem dataItem, boolean isChecked) {
        if (dataItem != null)
            updateState(dataItem.getId(), isChecked);
    }

    /**
     * Nothing happens, not even the checked change, when the id has no cell or no listener is set.
     */
    public void updateState(long id, boolean isChecked) {
        DataItemCellHolder holder = array.get(id);
        if (holder != null && listener != null) {
            holder.checkedTextView.setChecked(isChecked);
            listener.onClick(holder.dataItem, holder.checkedTextView);
        }
    }

    private class DataItemCellHolder {
        View holderView;
        CheckedTextView checkedTextView;
        DataItem dataItem;

        void onCreateView(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            holderView = inflater.inflate(R.layout.item_recycler_skill, parent, false);
            // The layout's root view must be a CheckedTextView or this cast fails.
            checkedTextView = (CheckedTextView) holderView;
            holderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap does not toggle the view itself; the listener gets the view and
                    // decides its state.
                    if (listener != null) listener.onClick(dataItem, checkedTextView);
                }
            });
        }
    }
}
