/*
 * Row that shows the user's service description. A click opens UpdateDescribeActivity with the
 * current description and the service type, using request 110. A RESULT_OK reply stores the
 * "result" extra as the new description and redraws the text. checkValue fails on an empty
 * description and shows a snackbar with an edit action. The service type comes from init(int) and
 * stays 0 if that method is never called.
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
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.ui.service.UpdateDescribeActivity;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResult;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;

public class IntroduceCell extends IosCellLayout implements ActivityResult, ActivityFace, UserFace, CheckFace, ServiceTypeFace {

    private TextView textView;

    private BaseActivity activity;

    private User user;

    private int serviceType;

    public IntroduceCell(Context context) {
        super(context);
    }

    public IntroduceCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroduceCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.textView_introduce);
        setOnClickListener(onClickListener);
    }

    @Override
    public void init(BaseActivity src) {
        activity = src;
    }

    private ActivityResult.OnResultReceive receive = new OnResultReceive() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Other requests or non-OK results leave the description unchanged.
            if (resultCode == Activity.RESULT_OK && requestCode == 110) {
                updateDescribe(data);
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
        show();
    }

    private void show() {
        String str = user.getService().getDescribe();
        textView.setText(str);
    }

    void updateDescribe(Intent data) {
        // The extra is stored as is; if it is missing, null is stored and the text is cleared.
        String describe = data.getStringExtra("result");
        user.getService().setDescribe(describe);
        show();
    }

    @Override
    public boolean checkValue(View view) {
        boolean b = true;
        // TextUtils.isEmpty treats null and "" alike, so either one fails the check.
        if (TextUtils.isEmpty(user.getService().getDescribe())) {
            b = false;
            Snackbar.make(view, textView.getHint(), Snackbar.LENGTH_SHORT).
                    setAction(getResources().getString(R.string.edit), onClickListener).show();
        }
        return b;
    }

    @Override
    public void init(int type) {
        serviceType = type;
    }

    private final OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks are ignored until both init(BaseActivity) and init(User) have run.
            if (activity != null && user != null) {
                Intent intent = UpdateDescribeActivity.makeIntent(activity, user.getService().getDescribe(), serviceType);
                activity.startActivityForResult(intent, 110);
            }
        }
    };
}
