/*
 * Row that shows the user's past-buyer text. A click opens UpdateOldBuyerActivity with the current
 * text under request 112. On RESULT_OK the returned "result" string is written to the user's
 * service and to the label directly. init(User) writes to the label, so it must run after
 * onFinishInflate.
 */
package com.meltavio.freelance.ui.service.cell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.ui.service.UpdateOldBuyerActivity;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResult;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;

public class OldBuyerCell extends IosCellLayout implements UserFace, ActivityResult, ActivityFace {

    private User user;

    private BaseActivity activity;

    private TextView textView;

    public OldBuyerCell(Context context) {
        super(context);
    }

    public OldBuyerCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OldBuyerCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.textView_oldBuyer);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until both the activity and the user have been set.
                if (activity != null && user != null) {
                    Intent intent = UpdateOldBuyerActivity.makeIntent(activity, user.getService().getOldBuyer());
                    activity.startActivityForResult(intent, 112);
                }
            }
        });
    }

    @Override
    public void init(BaseActivity src) {
        activity = src;
    }

    private final ActivityResult.OnResultReceive receive = new OnResultReceive() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK && requestCode == 112) {
                // The returned text goes to both the model and the label, so no separate refresh
                // step is needed.
                String result = data.getStringExtra("result");
                user.getService().setOldBuyer(result);
                textView.setText(result);
            }
        }
    };

    @Override
    public ActivityResult.OnResultReceive getOnResultReceive() {
        return receive;
    }

    @Override
    public void init(User src) {
        user = src;
        // This reads textView, which onFinishInflate assigns, so calling init(User) earlier would
        // fail.
        textView.setText(user.getService().getOldBuyer());
    }
}
