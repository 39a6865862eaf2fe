/*
 * Shows the service's old-project text in one tappable cell and lets the user edit it. The host
 * activity passes itself through init(BaseActivity) and the user through init(User). init(User)
 * writes into the label, so onFinishInflate must have run first. A tap opens
 * UpdateOldProjectActivity with the current text under request code 113. The host must forward
 * activity results to the receiver from getOnResultReceive, which copies the returned "result"
 * extra into the user's service and the label. init(int) shows the cell only for the master post
 * type, and checkValue reports an empty text with a snackbar.
 */
package com.meltavio.freelance.ui.service.cell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.R;
import com.meltavio.freelance.dataitem.UserPost;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.ui.service.UpdateOldProjectActivity;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResult;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;

public class OldProjectCell extends IosCellLayout implements ActivityResult, ActivityFace, UserFace, ServiceTypeFace, CheckFace
{
    private BaseActivity activity;

    private TextView textView;

    private User user;

    public OldProjectCell(Context context)
    {
        super(context);
    }

    public OldProjectCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public OldProjectCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only a RESULT_OK answer to request 113 is applied, so results meant for other requests leave
     * this cell untouched.
     */
    private final OnResultReceive receive = new OnResultReceive()
    {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 113) {
                    String oldProject = data.getStringExtra("result");
                    user.getService().setOldProjectCase(oldProject);
                    textView.setText(oldProject);
                }
            }
        }
    };


    private final OnClickListener onClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Taps before both init calls do nothing, because the intent needs the activity and
            // the current text.
            if (user != null && activity != null) {
                Intent intent = UpdateOldProjectActivity.makeIntent(activity, user.getService().getOldProjectCase());
                activity.startActivityForResult(intent, 113);
            }
        }
    };

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        textView = (TextView)findViewById(R.id.textView_oldProject);
        setOnClickListener(onClickListener);
    }


    @Override
    public void init(BaseActivity src)
    {
        this.activity = src;
    }

    @Override
    public OnResultReceive getOnResultReceive()
    {
        return receive;
    }

    @Override
    public void init(User src)
    {
        this.user = src;
        textView.setText(src.getService().getOldProjectCase());
    }

    @Override
    public void init(int serviceType)
    {
        if (UserPost.TYPE_MASTER.post == serviceType) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public boolean checkValue(View view)
    {
        // Blocks when the old-project text is null or empty. The snackbar shows the label's hint
        // as its message and has an edit action that reuses the tap listener.
        if (TextUtils.isEmpty(user.getService().getOldProjectCase())) {
            Snackbar.make(view, textView.getHint() , Snackbar.LENGTH_SHORT)
                    .setAction(getResources().getString(R.string.edit), onClickListener).show();

          return false;
        }
        return true;
    }
}
