/*
 * Binds project cases from an ObjectCursor into list rows for an activity, with extra behaviour
 * when the list is the user's own. With mine set, each row shows a coloured status, and a long
 * click opens a context menu. That menu either opens the detail screen or asks the listener to
 * delete the project. A tap opens the detail screen for a project that has passed, and the add
 * screen otherwise. The listener also gets onNext each time the base adapter calls onEnd.
 */
package com.meltavio.freelance.ui.project;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.object.ObjectCursor;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.ProjectCase;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.image.GlideTool;
import com.meltavio.freelance.provider.RecyclerViewHolder;
import com.meltavio.freelance.ui.dialog.ContextDialog;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.widget.SqlRecyclerAdapter;

class ActivityAdapter extends SqlRecyclerAdapter<ProjectCase, ActivityAdapter.MyViewHolder> {
    /**
     * Fixed at construction. Each holder's constructor reads it to decide whether to set up the
     * status view and the long-click handler, so changing it later would not affect rows already
     * created.
     */
    private boolean mine;
    private BaseActivity activity;

    public ActivityAdapter(BaseActivity activity, ObjectCursor<ProjectCase> cursor, boolean mine) {
        super(cursor);
        this.activity = activity;
        this.mine = mine;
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
        // Runs the base hook first and then forwards it to the listener as onNext; nothing is
        // forwarded when no listener is set.
        super.onEnd();
        if (listener != null)
            listener.onNext();
    }

    private void onClickCell(ProjectCase project) {
        Intent intent;
        // Passed projects go to the detail screen with the flag true; all others reopen in the add
        // screen.
        if (project.hasPass()) {
            intent = ProjectCaseDetailActivity.makeIntent(activity, project, true);
            activity.startActivity(intent);
        } else {
            intent = ProjectCaseAddActivity.makeIntent(activity, project);
            activity.startActivity(intent);
        }
    }

    private boolean onLongClickCell(final ProjectCase project) {
        ContextDialog contextDialog = new ContextDialog();
        String[] items;
        // Type 1, or a project without the delete right, gets only the first item, so which can be
        // 1 only when a second item was offered.
        if (project.getType() == 1||!project.hasDel()){
            items=new String[]{"详情"};
        }else {
            items=new String[]{"详情","删除"};
        }
        contextDialog.setItems(items);
        contextDialog.setOnItemListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    Intent intent = ProjectCaseDetailActivity.makeIntent(activity, project, true);
                    activity.startActivity(intent);
                }else if (which==1){
                    if (listener!=null)
                        listener.onDel(project);
                }
            }
        });
        activity.showDialog(contextDialog,"context");
        // Returning true consumes the long press, so the regular click handler does not also fire.
        return true;
    }

    public class MyViewHolder extends RecyclerViewHolder<ProjectCase> {
        /**
         * Replaced on every bind. The listeners set in the constructor read it at click time, so a
         * recycled holder acts on the project it currently shows.
         */
        private ProjectCase projectCase;
        private TextView textViewName;
        private TextView textViewCount;
        private TextView textViewTime;
        private TextView textViewStatus;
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
            if (mine)
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return onLongClickCell(projectCase);
                    }
                });
            textViewName = (TextView) view.findViewById(R.id.textView_name);
            // textViewStatus stays null for lists that are not the user's own, and the bind step
            // checks for that.
            if (mine) {
                textViewStatus = (TextView) view.findViewById(R.id.textView_status);
                textViewStatus.setVisibility(View.VISIBLE);
            }
            textViewCount = (TextView) view.findViewById(R.id.textView_count);
            textViewTime = (TextView) view.findViewById(R.id.textView_time);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            imageViewStar = view.findViewById(R.id.imageView_star);
        }

        @Override
        public void onBindViewHolder(ProjectCase object) {
            projectCase = object;
            textViewName.setText(object.getName());
            // The photo count is followed by a fixed suffix, so 12 photos shows as "12张".
            textViewCount.setText(String.format("%d张", object.getTotalPhoto()));
            if (textViewStatus != null) {
                UiUtil.showProjectStatus(textViewStatus, object.getApplyFlg());
                // Flags 1, 2 and 3 each set a fixed ARGB text colour after the status text is set;
                // flag 4 and any other value leave the text colour as it is.
                switch (object.getApplyFlg()) {
                    case 1:
                        textViewStatus.setTextColor(0xfff7cf38);
                        break;
                    case 2:
                        textViewStatus.setTextColor(0xff46c33b);
                        break;
                    case 3:
                        textViewStatus.setTextColor(0xffea003d);
                        break;
                    case 4:
                        break;
                }
            }
            textViewTime.setText(object.getTime());
            GlideTool.displayImage(imageView, UrlPathUtils.iconPath(object.getCover()));
            imageViewStar.setVisibility(object.isStar() ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnAdapterListener {
        void onNext();
        void onDel(ProjectCase project);
    }
}
