/*
 * Lists the user's project cases as inflated rows inside a container, and each row opens the case
 * detail when tapped. An add button stays visible while fewer than three cases exist.
 * init(BaseActivity) stores the host and keeps it for reloading when it implements
 * DetailActivityCallBack. init(User) stores the user and builds the rows, so onFinishInflate and
 * init(BaseActivity) must come first. Rows are cached by case id and reused across calls to show.
 * Adding goes through ProjectTypeActivity with request code 116, and the host must forward
 * activity results to getOnResultReceive.
 */
package com.meltavio.freelance.ui.service.cell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.ProjectCase;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.image.GlideTool;
import com.meltavio.freelance.ui.project.ProjectCaseDetailActivity;
import com.meltavio.freelance.ui.project.ProjectTypeActivity;
import com.meltavio.freelance.ui.service.DetailActivityCallBack;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResult;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.tool.InflaterUtils;

import java.util.List;
import java.util.Map;

public class ProjectCell extends LinearLayoutCompat implements ActivityFace, UserFace, ActivityResult
{
    private BaseActivity activity;
    private ViewGroup viewGroup;
    private DetailActivityCallBack callBack;
    private View addLayout;
    private TextView addMsg;
    private View addView;
    private User user;

    /**
     * Row holders keyed by ProjectCase id. Entries are kept across shows, so a case that appears
     * again reuses its inflated view instead of inflating a new one.
     */
    private Map<Long, ProjectCellHolder> map = new ArrayMap<>();

    public ProjectCell(Context context)
    {
        super(context);
    }

    public ProjectCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ProjectCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        viewGroup = (ViewGroup)findViewById(R.id.viewGroup);

        addLayout = findViewById(R.id.layout_add);
        addMsg = (TextView)findViewById(R.id.textView_msg);
        addView = findViewById(R.id.button_add);
        addView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Relies on init(BaseActivity) having run; the answer comes back through receive
                // below.
                activity.startActivityForResult(ProjectTypeActivity.makeIntent(activity), 116);
            }
        });
    }

    @Override
    public void init(BaseActivity src)
    {
        activity = src;
        if (src instanceof DetailActivityCallBack) {
            callBack = (DetailActivityCallBack)src;
        }
    }

    @Override
    public void init(User src)
    {
        user = src;
        show();
    }

    private final OnResultReceive receive = new OnResultReceive()
    {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            // A case added through ProjectTypeActivity (116) is shown after the page reloads.
            if (resultCode == Activity.RESULT_OK && requestCode == 116) {
                callBack.reLoad();
            }
        }
    };

    @Override
    public OnResultReceive getOnResultReceive()
    {
        return receive;
    }

    /**
     * A local file URI is loaded as given. Any other value is treated as a server path and turned
     * into an icon URL by UrlPathUtils.iconPath first.
     */
    private void showImage(ImageView imageView, String uri)
    {
        if (isFileUri(uri)) {
            GlideTool.displayImage(imageView, uri);
        } else {
            uri = UrlPathUtils.iconPath(uri);
            GlideTool.displayImage(imageView, uri);
        }
    }

    private boolean isFileUri(String uri)
    {
        // Requires a non-null uri.
        return uri.startsWith("file://");
    }

    /**
     * Holds one row view and its child views. projectCase is rebound on every show, so the click
     * listener reads the current object.
     */
    private class ProjectCellHolder
    {
        private View holderView;
        private ImageView imageView;
        private TextView textViewName;
        private TextView textViewCount;
        private TextView textViewTime;
        private ProjectCase projectCase;

        private View onCreateView(ViewGroup viewGroup)
        {
            holderView = InflaterUtils.inflate(viewGroup, R.layout.item_recycler_project);
            imageView = (ImageView)holderView.findViewById(R.id.imageView);
            textViewName = (TextView)holderView.findViewById(R.id.textView_name);
            textViewCount = (TextView)holderView.findViewById(R.id.textView_count);
            textViewTime = (TextView)holderView.findViewById(R.id.textView_time);
            return holderView;
        }


        private void initListener()
        {
            holderView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // projectCase is set each time the list is shown, so this opens the case
                    // object from the latest show.
                    Intent intent = ProjectCaseDetailActivity.makeIntent(activity, projectCase, false);
                    activity.startActivity(intent);
                }
            });
        }
    }

    private void show()
    {
        List<ProjectCase> projectCases = user.getProjectCases();
        // All rows are detached first and then re-added in list order. The screen therefore
        // follows getProjectCases, and cases no longer listed disappear.
        viewGroup.removeAllViews();
        for (ProjectCase projectCase : projectCases) {
            // Example: showing cases with ids 5 and 9 and then 9 alone inflates two rows the first
            // time and reuses the row for 9 the second time.
            ProjectCellHolder holder = map.get(projectCase.getId());
            if (holder == null) {
                holder = new ProjectCellHolder();
                holder.onCreateView(viewGroup);
                holder.projectCase = projectCase;
                holder.initListener();
                map.put(projectCase.getId(), holder);
            }
            holder.projectCase = projectCase;
            holder.textViewName.setText(projectCase.getName());
            // The photo count is followed by a fixed unit character, so a total of 12 shows as
            // "12张".
            holder.textViewCount.setText(String.format("%d张", projectCase.getTotalPhoto()));
            holder.textViewTime.setText(projectCase.getTime());

            showImage(holder.imageView, projectCase.getCover());
            // After removeAllViews every cached row is detached, so this adds each row back. The
            // check stops a second addView of a view that already has a parent, which would throw.
            if (holder.holderView.getParent() == null) {
                viewGroup.addView(holder.holderView);
            }
        }

        // Three is the case limit. With 1 case the add row shows and its message is formatted with
        // 2 remaining; at 3 or more cases the add row is hidden.
        if ( projectCases.size() < 3){
            addLayout.setVisibility(VISIBLE);
            addMsg.setText(activity.getString(R.string.format_project_add, 3 - projectCases.size()));
        }else{
            addLayout.setVisibility(GONE);
        }

    }

}
