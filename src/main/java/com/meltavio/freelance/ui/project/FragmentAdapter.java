/*
 * Binds project cases from an ObjectCursor into list rows inside a fragment. It is a reduced form
 * of the activity adapter, with no status view, no long-click menu and no delete callback. Every
 * tap opens ProjectCaseDetailActivity with the flag false, started from the fragment's host
 * activity. The listener's only event, onNext, is raised each time the base adapter calls onEnd.
 */
package com.meltavio.freelance.ui.project;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavio.framework.app.BaseFragment;
import com.meltavio.framework.object.ObjectCursor;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.ProjectCase;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.image.GlideTool;
import com.meltavio.freelance.provider.RecyclerViewHolder;
import com.meltavio.freelance.widget.SqlRecyclerAdapter;

class FragmentAdapter extends SqlRecyclerAdapter<ProjectCase, FragmentAdapter.MyViewHolder> {
    private BaseFragment fragment;

    public FragmentAdapter( BaseFragment fragment, ObjectCursor<ProjectCase> cursor) {
        super(cursor);
        this.fragment = fragment;
    }

    private OnAdapterListener listener;

    public void setListener(OnAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    protected MyViewHolder createDataHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_cell, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    protected void onEnd() {
        super.onEnd();
        // Without a listener the hook goes no further than the base class.
        if (listener != null)
            listener.onNext();
    }

    private void onClickCell(ProjectCase project) {
        // The fragment must be attached when a row is tapped, because its host activity both
        // builds and starts the intent.
        Intent intent = ProjectCaseDetailActivity.makeIntent(fragment.getActivity(), project, false);
        fragment.getActivity().startActivity(intent);
    }

    public class MyViewHolder extends RecyclerViewHolder<ProjectCase> {
        /**
         * Replaced on each bind, so the click listener, created once per holder, always opens the
         * project currently shown.
         */
        private ProjectCase projectCase;
        private TextView textViewName;
        private TextView textViewCount;
        private TextView textViewTime;
        private ImageView imageView;
        private View imageViewStar;

        MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCell(projectCase);
                }
            });

            textViewName = (TextView) view.findViewById(R.id.textView_name);
            textViewCount = (TextView) view.findViewById(R.id.textView_count);
            textViewTime = (TextView) view.findViewById(R.id.textView_time);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            imageViewStar = view.findViewById(R.id.imageView_star);
        }

        @Override
        public void onBindViewHolder(ProjectCase object) {
            projectCase = object;
            textViewName.setText(object.getName());
            textViewCount.setText(String.format("%d张", object.getTotalPhoto()));
            textViewTime.setText(object.getTime());
            GlideTool.displayImage(imageView, UrlPathUtils.iconPath(object.getCover()));
            // GONE removes the star from layout instead of only hiding it, so rows without a star
            // leave no space for it.
            imageViewStar.setVisibility(object.isStar() ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnAdapterListener {
        void onNext();
    }
}
