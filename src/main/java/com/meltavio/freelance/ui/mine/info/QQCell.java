/*
 * Shows the user's QQ number and edits it through InputEditActivity. A tap opens the editor with
 * request code 103 and a QQMatch. The returned value is sent with UpdateQQNoController, and only
 * after the server succeeds does the cell store it on the User and redraw. This cell implements no
 * CheckFace and never calls setState.
 */
package com.meltavio.freelance.ui.mine.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.information.UpdateQQNoController;
import com.meltavio.freelance.ui.common.InputEditActivity;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResult;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;
import com.meltavio.tool.match.QQMatch;

public class QQCell extends IosCellLayout implements ActivityResult, UserFace, ActivityFace{
    private ActivityResult.OnResultReceive receive = new ActivityResult.OnResultReceive() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only RESULT_OK with request code 103, the code used by the click listener, triggers
            // updateQq.
            if (resultCode == Activity.RESULT_OK && requestCode == 103) {
                updateQq(data);
            }
        }
    };

    public QQCell(Context context) {
        super(context);
    }

    public QQCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QQCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView textView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        textView = (TextView) findViewById(R.id.textView_qq);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both init calls must have run; before that the tap is ignored.
                if (activity != null && user != null) {
                    Intent intent = new Intent();
                    intent.setClass(activity, InputEditActivity.class);
                    intent.putExtra("activity_title", activity.getString(R.string.my_info_update_qq));
                    intent.putExtra("old_info", user.getQq());
                    intent.putExtra("input_length", 10);
                    intent.putExtra("input_type", 2);
                    intent.putExtra("edit_input_msg", "请输入需要修改的qq号码");
                    intent.putExtra("input_error_msg", "请输入正确的qq号码");
                    // QQMatch goes into the Intent as an extra, so it must be Serializable or
                    // Parcelable.
                    QQMatch match = new QQMatch();
                    intent.putExtra("edit_match", match);
                    activity.startActivityForResult(intent, 103);
                }
            }
        });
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
        showQQ();
    }

    private void updateQq(Intent data) {
        // Declared final so the callback can capture it; it reads the same "result_data" key as
        // the ID number cell.
        final String qq = data.getStringExtra("result_data");
        // Empty results and values equal to the stored QQ (compared null-safely) send nothing and
        // show no dialog.
        if (!TextUtils.isEmpty(qq) && !TextUtils.equals(user.getQq(), qq)) {
            LoadingDialog d = new LoadingDialog();
            // Both callbacks dismiss the dialog by this same "loading" tag.
            activity.showDialog(d, "loading");
            UpdateQQNoController controller = new UpdateQQNoController(qq);
            controller.setCallback(new Callback<Object>() {
                @Override
                public void onSuccess(Object cache) {
                    // On error the User keeps its old QQ and the row is unchanged.
                    user.setQq(qq);
                    showQQ();
                    activity.dismiss("loading");
                }

                @Override
                public void onError(int code, String message) {
                    UiUtil.showNetError(activity, code, message);
                    activity.dismiss("loading");
                }
            });
            controller.createRequest(activity.getRequestContainer());
        }
    }

    private void showQQ() {
        // Requires inflation and init(User); a null QQ is passed straight to setText.
        textView.setText(user.getQq());
    }
}
