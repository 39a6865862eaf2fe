/*
 * Shows the user's ID number in a settings row and lets the user edit it. A tap opens
 * InputEditActivity with request code 105 and a CardIdMatch for validation. The result comes back
 * through the receiver exposed by getOnResultReceive. updateIdNo then sends it with
 * ModifyIdNoController and, on success, updates the User, saves it through UserDao and redraws.
 * The view must be inflated before init(User), because show writes into textView. checkValue lets
 * a form stop on an empty ID number and offers the same edit action.
 */
package com.meltavio.freelance.ui.mine.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.dao.UserDao;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.information.ModifyIdNoController;
import com.meltavio.freelance.ui.common.InputEditActivity;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResult;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;
import com.meltavio.tool.match.CardIdMatch;

public class IdNoCell extends IosCellLayout implements ActivityResult, UserFace, ActivityFace, CheckFace {
    /**
     * Only a successful result with request code 105, the code the click listener starts the
     * editor with, reaches updateIdNo; cancelled edits and other request codes are ignored.
     */
    private ActivityResult.OnResultReceive receive = new ActivityResult.OnResultReceive() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK && requestCode == 105) {
                updateIdNo(data);
            }
        }
    };

    public IdNoCell(Context context) {
        super(context);
    }

    public IdNoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IdNoCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView textView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        textView = (TextView) findViewById(R.id.textView_id_no);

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

        // The first flag is fixed at true, while the second follows the certification's
        // isChangePersonal; init(User) dereferences getCertification(), so it must be non-null.
        setState(true, user.getCertification().isChangePersonal());
        show();
    }

    private void updateIdNo(Intent data) {
        // Declared final so the anonymous success callback can capture it.
        final String idNo = data.getStringExtra("result_data");
        // Skips the request for an empty result or one equal to the stored number
        // (TextUtils.equals is null-safe), so re-entering the unchanged value shows no dialog and
        // sends nothing.
        if (!TextUtils.isEmpty(idNo) && !TextUtils.equals(user.getIdNo(), idNo)) {
            LoadingDialog d = new LoadingDialog();
            // The dialog is registered under the tag "loading", and both callbacks dismiss it by
            // that tag, so success and error each close it.
            activity.showDialog(d, "loading");
            ModifyIdNoController controller = new ModifyIdNoController(idNo);
            controller.setCallback(new Callback<Object>() {
                @Override
                public void onSuccess(Object cache) {
                    // The local User changes only after the server accepts; on error it keeps the
                    // old number and the row keeps showing it.
                    user.setIdNo(idNo);
                    UserDao.getInstance().insert(user);
                    show();
                    activity.dismiss("loading");
                }

                @Override
                public void onError(int code, String message) {
                    UiUtil.showNetError(activity, code, message);
                    activity.dismiss("loading");
                }
            });
            // The request is issued only after setCallback, so the callback is already attached
            // when it starts.
            controller.createRequest(activity.getRequestContainer());
        }
    }

    private final OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity != null && user != null) {
                Intent intent = new Intent();
                intent.setClass(activity, InputEditActivity.class);
                intent.putExtra("activity_title", activity.getString(R.string.my_info_update_id));
                intent.putExtra("old_info", user.getIdNo());
                intent.putExtra("input_length", 18);
                intent.putExtra("input_type", 1);
                intent.putExtra("edit_input_msg", "请输入需要修改的身份证号码");
                intent.putExtra("input_error_msg", "请输入正确的身份证号码");
                // The matcher travels as an Intent extra, so CardIdMatch must be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra("edit_match", new CardIdMatch());
                activity.startActivityForResult(intent, 105);
            }
        }
    };

    private void show() {
        textView.setText(user.getIdNo());
    }


    @Override
    public boolean checkValue(View view) {
        if (TextUtils.isEmpty(user.getIdNo())) {
            Snackbar.make(view, getResources().getString(R.string.msg_idNo_lost), Snackbar.LENGTH_SHORT
            ).setAction(getResources().getString(R.string.edit), onClickListener).show();
            return false;
        }
        return true;
    }
}
