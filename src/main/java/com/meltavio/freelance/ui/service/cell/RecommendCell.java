/*
 * Renders the user's Security entries as recommendation views through a RecommendCellRecycler and
 * fills up to three slots with an add placeholder. init(BaseActivity), init(User) and init(int)
 * receive the host, the user and the service post type. init(User) renders at once, so
 * onFinishInflate must have run. Tapping the add placeholder opens RecommendListActivity with
 * request code 117, and an OK result asks the host to reload the page through
 * DetailActivityCallBack.
 */
package com.meltavio.freelance.ui.service.cell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.domain.user.Security;
import com.meltavio.freelance.ui.service.DetailActivityCallBack;
import com.meltavio.freelance.ui.service.RecommendListActivity;
import com.meltavio.freelance.ui.widget.RecommendCellRecycler;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResult;
import com.meltavio.freelance.util.UserFace;

import java.util.List;

public class RecommendCell extends LinearLayoutCompat implements ActivityFace, UserFace, ServiceTypeFace, ActivityResult
{
    private BaseActivity activity;
    private User user;
    private ViewGroup viewGroup;
    private int serviceType;
    private DetailActivityCallBack callBack;

    /**
     * One recycler is kept for the cell's lifetime and holds the add listener set in
     * onFinishInflate.
     */
    private RecommendCellRecycler recycler = new RecommendCellRecycler();

    public RecommendCell(Context context)
    {
        super(context);
    }

    public RecommendCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RecommendCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        viewGroup = (ViewGroup)findViewById(R.id.viewGroup);
        // A master asks a foreman (post 3), a foreman asks a project manager (post 4), once the
        // page's required fields are filled.
        recycler.setListener(new RecommendCellRecycler.OnRecommendCellListener()
        {
            @Override
            public void onAddRecommend()
            {
                if (callBack.isMust()) {
                    Intent intent = new Intent(activity, RecommendListActivity.class);
                    // serviceType must be set through init(int) before a tap; left at its default
                    // of 0, the post type sent would be 1.
                    intent.putExtra("postType", serviceType + 1);
                    activity.startActivityForResult(intent, 117);
                }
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

    @Override
    public void init(int type)
    {
        serviceType = type;
    }

    private final OnResultReceive receive = new OnResultReceive()
    {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            if (resultCode == Activity.RESULT_OK && requestCode == 117) {
                callBack.reLoad();
            }
        }
    };

    @Override
    public OnResultReceive getOnResultReceive()
    {
        return receive;
    }


    private void show()
    {
        List<Security> securities = user.getSecurities();
        // Each show rebuilds the container from scratch, so calling init(User) again replaces the
        // views rather than appending to them.
        viewGroup.removeAllViews();
        for (Security security : securities) {
            recycler.createView(security, viewGroup);
        }

        // With 1 security, one recommendation view is created plus an add view with a count of 2.
        // At 3 or more securities no add view appears.
        if (securities.size() < 3) {
            recycler.createAddView(viewGroup, 3 - securities.size());
        }
    }

}
