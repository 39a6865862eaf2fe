/*
 * Lets the user submit feedback text. Submit checks the trimmed text, hides the keyboard, shows a
 * loading dialog and sends a MySettingFeedBackController request. Success shows a confirmation
 * dialog whose positive button closes the screen, and errors show a toast. Back asks before
 * discarding only when the field holds any text.
 */
package com.meltavio.freelance.ui.me;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.engine.net.me.MySetting.MySettingFeedBackController;
import com.meltavio.freelance.ui.dialog.DefaultDialog;
import com.meltavio.freelance.ui.dialog.LoadingDialog;

public class FeedBackActivity extends BsfActivity {
    private EditText feedBackText;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feed_back);
        /*初始化标题*/
        initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.feedback));
        feedBackText = (EditText) findViewById(R.id.textView_feed_back);
        findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only shows a toast. The text sent is trimmed, and this check
                // uses the trimmed text too.
                if (!TextUtils.isEmpty(feedBackText.getText().toString().trim())) {
                   hideInputWindow();
                    LoadingDialog loadingDialog = new LoadingDialog();
                    showDialog(loadingDialog, "loading");
                    MySettingFeedBackController controller  = new MySettingFeedBackController(feedBackText.getText().toString().trim());
                    controller.setCallback(new Callback<Object>() {
                        @Override
                        public void onSuccess(Object cache) {
                            showFeedBackOk();
                            dismiss("loading");
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            // Error 1000 shows msg_net_error, and any other code shows the
                            // errorMsg passed in. The loading dialog is dismissed in both
                            // branches, so it does not stay up after a failure.
                            if(error == 1000){
                                showShortToast(getString(R.string.msg_net_error));
                            }else {
                                showShortToast(errorMsg);
                            }
                            dismiss("loading");
                        }
                    });
                    putRequest(controller);
                }else{
                    showShortToast(getString(R.string.msg_feedback_lost));
                }
            }
        });
    }

    /**
     * Returning false for an empty field leaves back handling to the base class. Returning true
     * hands the choice to the dialog, whose positive button finishes the screen. The check is on
     * untrimmed text, so a field holding only spaces still asks for confirmation.
     */
    @Override
    protected boolean customBack() {
        boolean handled = false;
        if (!TextUtils.isEmpty(feedBackText.getText())) {
            DefaultDialog dialog = new DefaultDialog();
            dialog.setMsg(getString(R.string.msg_desert_edit));
            dialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            showDialog(dialog, "dialog");
            handled = true;
        }
        return handled;
    }

    /**
     * Shown after a successful submit. Its positive button finishes the activity, so the screen
     * closes only once the user acknowledges the result.
     */
    private void showFeedBackOk(){
        DefaultDialog dialog = new DefaultDialog();
        dialog.setTitle("操作提示!");
        dialog.setMsg("提交成功!");
        dialog.setClearTitle("");
        dialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        showDialog(dialog, "dialog");
    }
}
