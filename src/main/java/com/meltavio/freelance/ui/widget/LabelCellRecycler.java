/*
 * Keeps one checkable label view per distinct string and adds it to a parent ViewGroup. createView
 * inflates the view and sets its text only the first time a label is seen, updates the checked
 * state on every call, and attaches the view only when it has no parent.
 */
package com.meltavio.freelance.ui.widget;

import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.meltavio.freelance.R;

import java.util.Map;

public class LabelCellRecycler {

    private class SkillCellHolder {
        View holderView;
        CheckedTextView checkedTextView;

        void onCreateView(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            holderView = inflater.inflate(R.layout.item_recycler_skill_lable, parent, false);
            // The layout's root view must be a CheckedTextView for this cast.
            checkedTextView = (CheckedTextView) holderView;
        }
    }

    /**
     * Keyed by label text, so a repeated label reuses one view and appears once in the parent.
     */
    private Map<String, SkillCellHolder> map = new ArrayMap<>();

    public void createView(String label, boolean isChecked, ViewGroup parent) {
        SkillCellHolder holder = map.get(label);
        if (holder == null) {
            holder = new SkillCellHolder();
            holder.onCreateView(parent);
            holder.checkedTextView.setText(label);
            map.put(label, holder);
        }
        holder.checkedTextView.setChecked(isChecked);
        // A cell already attached to some parent stays there and is not moved to this one.
        if (holder.holderView.getParent() == null) {
            parent.addView(holder.holderView);
        }
    }
}
