/*
 * Displays the user's name and edits it through ChangeNameActivity under request code 101. No
 * network call is made here: a non-empty result updates the User, saves it with UserDao, redraws,
 * and broadcasts the new name in-process with LocalBroadcastManager. Editing is gated by
 * UiUtil.hasChange, and checkValue reports an empty name.
 */
package com.meltavio.freelance.ui.mine.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.R;
import com.meltavio.freelance.dao.UserDao;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.freelance.ui.common.ChangeNameActivity;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResult;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;

public class NameCell extends IosCellLayout implements ActivityResult, UserFace, ActivityFace, CheckFace {
    private final OnResultReceive receive = new OnResultReceive() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Matches request code 101 from the click listener; cancelled results and other
            // request codes are ignored.
            if (resultCode == Activity.RESULT_OK && requestCode == 101) {
                updateName(data);
            }
        }
    };

    public NameCell(Context context) {
        super(context);
    }

    public NameCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NameCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView textView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        textView = (TextView) findViewById(R.id.textView_name);

        setOnClickListener(onClickListener);
    }

    private BaseActivity activity;

    @Override
    public void init(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public OnResultReceive getOnResultReceive() {
        return receive;
    }

    private User user;

    @Override
    public void init(User user) {
        this.user = user;
        // The first flag comes from certification: it turns false once isPersonal is true, unlike
        // the ID number cell, which always passes true.
        setState(!user.getCertification().isPersonal(), user.getCertification().isChangePersonal());
        showName(textView);
    }

    @Override
    public boolean checkValue(View view) {
        if (TextUtils.isEmpty(user.getName())) {
            // The message is the TextView's hint, so the layout's hint text doubles as the
            // missing-name prompt.
            Snackbar.make(view, textView.getHint(), Snackbar.LENGTH_SHORT
            ).setAction(getResources().getString(R.string.edit), onClickListener).show();
            return false;
        }
        return true;
    }

    private void showName(TextView textView) {
        if (user != null) {
            textView.setText(user.getName());
        }
    }

    private void updateName(Intent data) {
        // ChangeNameActivity returns its value under "result", not the "result_data" key that the
        // InputEditActivity cells read.
        String newName = data.getStringExtra("result");
        if (!TextUtils.isEmpty(newName)) {
            // The name is applied locally and persisted at once; an empty or missing result leaves
            // the User, the row and the broadcast untouched.
            user.setName(newName);
            UserDao.getInstance().insert(user);
            showName(textView);

            // Receivers registered for BroadcastUtils.USER_NAME_CHANGE get the new name in the
            // "name" extra; the broadcast stays inside the app process.
            Intent intent = new Intent(BroadcastUtils.USER_NAME_CHANGE);
            intent.putExtra("name", newName);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    private View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The editor opens only after both init calls and only when UiUtil.hasChange returns
            // true for this field's label.
            if (activity != null && user != null && UiUtil.hasChange(activity, user, "姓名")) {
                Intent intent = new Intent();
                intent.setClass(activity, ChangeNameActivity.class);
                intent.putExtra("old_info", user.getName());
                activity.startActivityForResult(intent, 101);
            }


        }
    };
}
