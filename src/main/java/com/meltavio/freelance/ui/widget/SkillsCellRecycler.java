/*
 * Keeps one checkable skill view per skill id, and sends taps and programmatic selections to one
 * listener along with the Skill and its view. createView inflates and labels a cell only for a new
 * id, sets its checked state on every call, and attaches it when detached. updateState goes
 * through the same listener callback a tap would, so selection handling lives in one place.
 */
package com.meltavio.freelance.ui.widget;

import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.common.Skill;

public class SkillsCellRecycler {
    private OnClickListener listener;
    /**
     * Cached per id; the name and Skill are bound only on first creation, so a later Skill with
     * the same id keeps the earlier name.
     */
    private LongSparseArray<SkillCellHolder> array = new LongSparseArray<>();

    public interface OnClickListener {
        void onClick(Skill skill, CheckedTextView checkedTextView);
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void createView(Skill skill, boolean popularity, ViewGroup parent) {

        SkillCellHolder holder = array.get(skill.getId());
        if (holder == null) {
            holder = new SkillCellHolder();
            holder.onCreateView(parent);
            holder.checkedTextView.setText(skill.getName());
            holder.skill = skill;
            array.put(skill.getId(), holder);
        }
        // Applied on every call, including to reused cells.
        holder.checkedTextView.setChecked(popularity);
        if (holder.holderView.getParent() == null) {
            parent.addView(holder.holderView);
        }
    }

    public void updateState(Skill skill, boolean isChecked) {
        if (skill != null)
            updateState(skill.getId(), isChecked);
    }

    /**
     * Nothing happens when the id has no cell or no listener is set; otherwise it acts like a tap
     * on that cell.
     */
    public void updateState(long id, boolean isChecked) {
        SkillCellHolder holder = array.get(id);
        if (holder != null && listener != null) {
            listener.onClick(holder.skill, holder.checkedTextView);
        }
    }

    private class SkillCellHolder {
        View holderView;
        CheckedTextView checkedTextView;
        Skill skill;

        void onCreateView(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            holderView = inflater.inflate(R.layout.item_recycler_skill, parent, false);
            // The layout's root view must be a CheckedTextView for this cast.
            checkedTextView = (CheckedTextView) holderView;
            holderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap doesn't toggle the view itself; the listener receives it and changes
                    // its state.
                    if (listener != null) listener.onClick(skill, checkedTextView);
                }
            });
        }
    }
}
