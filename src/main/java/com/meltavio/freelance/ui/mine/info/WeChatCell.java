/*
 * Shows the user's WeChat ID in a settings row and lets it be edited. A click opens
 * InputEditActivity for a result under REQUEST_WECHAT. The host activity must route its results to
 * the receiver from getOnResultReceive, which passes an OK result to updateWeChat. That method
 * sends the new value to the server. On success it writes the value into the shared User, stores
 * it through UserDao and refreshes the label. Both init methods must be called before a click does
 * anything, and init(User) needs onFinishInflate to have run first because it writes to the label.
 */
package com.meltavio.freelance.ui.mine.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.dao.UserDao;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.information.UpdateWechatNoController;
import com.meltavio.freelance.ui.common.InputEditActivity;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResult;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;
import com.meltavio.tool.match.WeChatMatch;

public class WeChatCell extends IosCellLayout implements ActivityResult, UserFace, ActivityFace {
    /**
     * Ignores cancelled results and any request code other than REQUEST_WECHAT.
     */
    private ActivityResult.OnResultReceive receive = new ActivityResult.OnResultReceive() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_WECHAT:
                        updateWeChat(data);
                        break;
                }
            }
        }
    };

    public WeChatCell(Context context) {
        super(context);
    }

    public WeChatCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeChatCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView textView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.textView_we_chat);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without both the host activity and the user there is nothing to launch, so the
                // click is dropped silently.
                if (activity == null || user == null)
                    return;
                Intent intent = new Intent();
                intent.setClass(activity, InputEditActivity.class);
                intent.putExtra("activity_title", activity.getString(R.string.my_info_update_wechat));
                intent.putExtra("old_info", user.getWeChat());
                // Limits input to 15 characters and validates it with WeChatMatch; the two
                // messages that follow are the prompt and the error text the editor shows.
                intent.putExtra("input_length", 15);
                intent.putExtra("input_type", InputType.TYPE_CLASS_TEXT);
                intent.putExtra("edit_input_msg", "请输入需要修改的微信号码");
                intent.putExtra("input_error_msg", "请输入正确的微信号码");
                WeChatMatch match = new WeChatMatch();
                intent.putExtra("edit_match", match);
                activity.startActivityForResult(intent, REQUEST_WECHAT);
            }
        });
    }

    /**
     * Request code that ties the editor's result back to this cell; the receiver switches on it.
     */
    private static final int REQUEST_WECHAT = 104;
    private BaseActivity activity;

    @Override
    public void init(BaseActivity src) {
        activity = src;
    }

    @Override
    public ActivityResult.OnResultReceive getOnResultReceive() {
        return receive;
    }

    private User user;

    @Override
    public void init(User src) {
        user = src;
        showWeChat();
    }

    private void updateWeChat(Intent data) {
        final String weChat = data.getStringExtra("result_data");
        // An empty result, or one equal to the stored value, sends no request: an old value "abc"
        // and a returned "abc" stop here.
        if (TextUtils.isEmpty(weChat) || TextUtils.equals(user.getWeChat(), weChat))
            return;
        LoadingDialog loadingDialog = new LoadingDialog();
        // The dialog is shown under the tag "loading" and both callbacks dismiss it by that same
        // tag, so the strings must match.
        activity.showDialog(loadingDialog, "loading");
        UpdateWechatNoController controller = new UpdateWechatNoController(weChat);
        controller.setCallback(new Callback<Object>() {
            @Override
            public void onSuccess(Object cache) {
                // The local user changes only after the server accepts the value; on error the
                // label keeps the old ID.
                user.setWeChat(weChat);
                UserDao.getInstance().insert(user);
                showWeChat();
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

    private void showWeChat() {
        textView.setText(user.getWeChat());
    }

}
