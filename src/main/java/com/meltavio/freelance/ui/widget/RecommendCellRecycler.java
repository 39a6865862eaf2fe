/*
 * Renders recommendation cards, one per treasure id, plus a single add-recommendation card, into a
 * caller's ViewGroup. createView fills a card's name, skill labels, text, score ratings and icon
 * only when the id is first seen. Later calls with the same id only re-attach the cached card and
 * don't refresh its content. Each card draws its skills through its own LabelCellRecycler and
 * inflates one rating row per score entry. The add card's message is formatted with the count on
 * first creation only, and its button forwards to OnRecommendCellListener, which is read at click
 * time.
 */
package com.meltavio.freelance.ui.widget;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.common.Skill;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.engine.domain.user.Security;
import com.meltavio.freelance.image.GlideTool;
import com.meltavio.tool.InflaterUtils;
import com.plugin.log.SimpleLogger;

import java.util.List;
import java.util.Map;

public class RecommendCellRecycler {

    OnRecommendCellListener listener;

    public interface OnRecommendCellListener {
        void onAddRecommend();
    }

    public void setListener(OnRecommendCellListener listener) {
        this.listener = listener;
    }

    private class RecommendCellHolder {
        private View holderView;
        private ImageView imageViewIcon;
        private TextView textViewName;
        private ViewGroup viewGroupMark;
        private ViewGroup viewGroupSkill;
        /**
         * One label cache per card, so label views are never shared between cards.
         */
        private LabelCellRecycler labelCellRecycler = new LabelCellRecycler();
        private TextView textViewContent;

        private View onCreateView(ViewGroup parent) {
            holderView = InflaterUtils.inflate(parent, R.layout.item_recycler_recommend);
            imageViewIcon = (ImageView) holderView.findViewById(R.id.imageView_icon);
            textViewName = (TextView) holderView.findViewById(R.id.textView_name);
            viewGroupMark = (ViewGroup) holderView.findViewById(R.id.viewGroup_mark);
            viewGroupSkill = (ViewGroup) holderView.findViewById(R.id.viewGroup_skill);
            textViewContent = (TextView) holderView.findViewById(R.id.textView_content);
            return holderView;
        }

        private void showSkills(List<Skill> list) {
            // Clears whatever the skill container holds, then adds one checked label per skill;
            // repeated skill names show once because the label cache is keyed by name.
            viewGroupSkill.removeAllViews();
            for (Skill skill : list) {
                labelCellRecycler.createView(skill.getName(), true, viewGroupSkill);
            }
        }

        /**
         * Adds one indicator row per entry, the key as its title and the value as its star rating,
         * in the map's own iteration order; an empty map adds nothing.
         */
        private void showScore(Map<String, Integer> map) {
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                View view = InflaterUtils.inflate(viewGroupMark, R.layout.item_recycler_score_indicator);
                TextView textView = (TextView) view.findViewById(R.id.textView);
                RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
                textView.setText(entry.getKey());
                ratingBar.setRating(entry.getValue());
                viewGroupMark.addView(view);
            }
        }
    }

    /**
     * Keyed by the treasure id of each Security.
     */
    Map<Long, RecommendCellHolder> map = new ArrayMap<>();

    public void createView(Security security, ViewGroup parent) {
        RecommendCellHolder holder = map.get(security.getTreasure().getId());
        if (holder == null) {
            holder = new RecommendCellHolder();
            holder.onCreateView(parent);
            map.put(security.getTreasure().getId(), holder);

            // Content is bound only inside this first-creation branch.
            holder.textViewName.setText(security.getTreasure().getName());
            holder.showSkills(security.getSkills());
            holder.textViewContent.setText(security.getContent());
            holder.showScore(security.getScore());
            GlideTool.displayImage(holder.imageViewIcon, UrlPathUtils.iconPath(security.getTreasure().getIcon()));
        }
        // An attached card is left as it is; only a detached one is added.
        if (holder.holderView.getParent() == null) {
            parent.addView(holder.holderView);
        }
    }

    /**
     * Single add card, built on the first createAddView call.
     */
    AddRecommendCellHolder addHolder;

    public void createAddView(ViewGroup parent, int count) {
        if (addHolder == null) {
            addHolder = new AddRecommendCellHolder();
            addHolder.onCreateView(parent);
            // The count is inserted as a string into the format_recommend_add resource; later
            // counts are ignored once the card exists.
            String text = parent.getContext().getString(R.string.format_recommend_add, Integer.toString(count));
            addHolder.textViewMsg.setText(text);
        }
        if (addHolder.holderView.getParent() == null) {
            parent.addView(addHolder.holderView);
        }
    }

    private class AddRecommendCellHolder implements View.OnClickListener {

        View holderView;
        private TextView textViewMsg;

        private void onCreateView(ViewGroup parent) {
            holderView = InflaterUtils.inflate(parent, R.layout.item_recycler_recommend_add);
            textViewMsg = (TextView) holderView.findViewById(R.id.textView_msg);
            View buttonAdd = holderView.findViewById(R.id.button_add);
            buttonAdd.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Exceptions from the listener are caught and logged here, so they don't leave the
            // click handler.
            try {
                if (listener != null)
                    listener.onAddRecommend();
            } catch (Exception e) {
                e.printStackTrace();
                SimpleLogger.log_i("RecommendCellRecycler add click fail");
            }
        }
    }
}
