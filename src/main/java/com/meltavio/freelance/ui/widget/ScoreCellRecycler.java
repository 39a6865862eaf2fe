/*
 * Shows one named rating bar per score type, cached by type id, and writes changes back to the
 * ScoreType. createView builds and labels a cell the first time an id appears and sets its rating
 * on every call. A rating change passes the whole-number rating to the listener and then stores it
 * through setStar. The listener field is read when the change fires, so it can be set at any time.
 */
package com.meltavio.freelance.ui.widget;

import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.common.ScoreType;
import com.meltavio.tool.InflaterUtils;

public class ScoreCellRecycler {
    private LongSparseArray<ScoreCellHolder> array = new LongSparseArray<>();

    public interface OnRatingBarChangeListener {
        void onRatingChanged(ScoreType scoreType, int rating);
    }

    OnRatingBarChangeListener listener;
    public void setListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    public void createView(ScoreType scoreType, int rating, ViewGroup parent) {

        ScoreCellHolder holder = array.get(scoreType.getId());
        if (holder == null) {
            holder = new ScoreCellHolder();
            holder.onCreateView(parent);
            holder.textView.setText(scoreType.getName());
            // Assigned before the rating is set below, because the change handler dereferences
            // scoreType.
            holder.scoreType = scoreType;
            array.put(scoreType.getId(), holder);
        }
        // RatingBar can also report programmatic changes, and the handler doesn't check fromUser,
        // so this can reach the listener and setStar too.
        holder.ratingBar.setRating(rating);
        if (holder.holderView.getParent() == null) {
            parent.addView(holder.holderView);
        }
    }

    private class ScoreCellHolder {
        View holderView;
        TextView textView;
        RatingBar ratingBar;
        ScoreType scoreType;

        void onCreateView(ViewGroup parent) {
            holderView = InflaterUtils.inflate(parent, R.layout.item_recycler_score);
            textView = (TextView) holderView.findViewById(R.id.textView);
            ratingBar = (RatingBar) holderView.findViewById(R.id.ratingBar);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // The cast truncates, e.g. a rating of 3.5 becomes 3.
                    if (listener != null) listener.onRatingChanged(scoreType, (int) rating);
                    scoreType.setStar((int) rating);
                }
            });
        }
    }
}
