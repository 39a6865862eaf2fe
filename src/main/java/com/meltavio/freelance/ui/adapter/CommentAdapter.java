/*
 * Binds a cursor of Comment records into a recycler list, one cell per comment showing avatar,
 * name, time, star rating, text, an optional picture grid, skill labels and an optional reply. One
 * ImageCellRecycler owned by the adapter builds the picture cells for every holder and forwards
 * picture taps to the listener's onImage with the full url list and the tapped url. When the base
 * adapter's end hook runs, onNext is sent so the host can fetch more. A null listener drops both
 * callbacks without error.
 */
package com.meltavio.freelance.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.meltavio.framework.object.ObjectCursor;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.common.Skill;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.engine.domain.comment.Comment;
import com.meltavio.freelance.engine.domain.comment.Reply;
import com.meltavio.freelance.image.GlideTool;
import com.meltavio.freelance.provider.RecyclerViewHolder;
import com.meltavio.freelance.ui.widget.ImageCellRecycler;
import com.meltavio.freelance.ui.widget.LabelCellRecycler;
import com.meltavio.freelance.widget.SqlRecyclerAdapter;
import com.meltavio.tool.InflaterUtils;

import java.util.ArrayList;

public class CommentAdapter extends SqlRecyclerAdapter<Comment, CommentAdapter.ViewHolder> {

    private Context context;
    /**
     * Handed to the base adapter through getMarginBottom; it stays 0 unless setMarginBottom is
     * called.
     */
    private int marginBottom = 0;
    private OnAdapterListener listener;

    public void setListener(OnAdapterListener listener) {
        this.listener = listener;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public CommentAdapter(Context context, ObjectCursor<Comment> objectCursor) {
        // Field initializers, including recycler declared further down, run right after this super
        // call, so recycler already exists when its listener is attached below.
        super(objectCursor);
        this.context = context;
        // recycler belongs to this adapter, so image taps reach this adapter's listener.
        recycler.setOnGroupSelectListener(new ImageCellRecycler.OnGroupSelectListener() {
            @Override
            public void onListener(ArrayList<String> urls, String click) {
                // The listener field is read at tap time rather than captured here, so a
                // setListener call made after construction still receives image taps.
                if (listener != null) {
                    listener.onImage(urls, click);
                }
            }
        });
    }

    @Override
    protected ViewHolder createDataHolder(ViewGroup parent) {
        return new ViewHolder(InflaterUtils.inflate(parent, R.layout.item_comment_cell));
    }

    /**
     * Runs the base adapter's own end handling first, then notifies the listener through onNext.
     */
    @Override
    protected void onEnd() {
        super.onEnd();
        if (listener != null) {
            listener.onNext();
        }
    }

    @Override
    protected int getMarginBottom() {
        return marginBottom;
    }

    /**
     * A single instance serves every ViewHolder, so the tap listener set in the constructor covers
     * pictures in all cells.
     */
    private ImageCellRecycler recycler = new ImageCellRecycler();

    public class ViewHolder extends RecyclerViewHolder<Comment> {

        private ImageView imageView;
        private TextView textViewName;
        private TextView textViewTime;
        private RatingBar ratingBar;
        private TextView textViewContent;
        private ViewGroup viewGroup;
        private TextView textViewReply;
        private Comment comment;
        private ViewGroup viewGroupSkill;
        /**
         * Each holder has its own label builder for the skill row.
         */
        private LabelCellRecycler labelCellRecycler = new LabelCellRecycler();

        ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView_icon);
            textViewName = (TextView) view.findViewById(R.id.textView_name);
            textViewTime = (TextView) view.findViewById(R.id.textView_time);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            textViewContent = (TextView) view.findViewById(R.id.textView_content);
            viewGroup = (ViewGroup) view.findViewById(R.id.gridView_icon);
            textViewReply = (TextView) view.findViewById(R.id.textView_reply);
            viewGroupSkill = (ViewGroup) view.findViewById(R.id.viewGroup_skill);
        }

        /**
         * Holders are reused for other comments, so every part is reset here: both view groups are
         * cleared before refilling and the reply line is hidden or shown explicitly.
         */
        @Override
        public void onBindViewHolder(Comment object) {
            this.comment = object;
            GlideTool.displayImage(imageView, UrlPathUtils.iconPath(object.getIcon()));
            textViewName.setText(object.getUser());
            textViewTime.setText(object.getCreateTime());
            textViewContent.setText(object.getContent());
            ratingBar.setRating(object.getStar());
            ArrayList<String> images = object.getPicCase();
            if (images != null) {
                viewGroup.removeAllViews();
                viewGroup.setVisibility(View.VISIBLE);
                for (String url : images) {
                    // The whole list is passed with each url so a tap can report every picture of
                    // the comment along with the one that was hit.
                    recycler.createView(images,url,viewGroup);
                }
            } else {
                // Only a null list hides the grid; an empty non-null list leaves a visible but
                // empty grid.
                viewGroup.setVisibility(View.GONE);
            }

            viewGroupSkill.removeAllViews();
            // The loop reads this list directly, so getAcceptSkill must not return null.
            ArrayList<Skill> skills = comment.getAcceptSkill();
            for (Skill skill : skills) {
                labelCellRecycler.createView(skill.getName(), true, viewGroupSkill);
            }

            Reply reply = comment.getReply();
            // A reply counts as present only when it has a non-empty create time; for user A and
            // content ok the line reads A回复:ok.
            if (reply == null || TextUtils.isEmpty(reply.getCreateTime())) {
                textViewReply.setVisibility(View.GONE);
            } else {
                String temp = String.format("%s回复:%s", reply.getUser(), reply.getContent());
                textViewReply.setText(temp);
                textViewReply.setVisibility(View.VISIBLE);
            }

        }
    }

    public interface OnAdapterListener {
        void onClick(Comment comment);
        void onNext();
        void onImage(ArrayList<String> urls, String click);
    }

}
