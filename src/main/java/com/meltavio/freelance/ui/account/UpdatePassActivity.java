/*
 * Changes the current user's password. The sure button checks the old, new and repeated new
 * password, then sends the old and new values to UpdatePassController through putRequest, with a
 * "loading" dialog shown. Success shows a toast and closes the screen. Errors dismiss the dialog
 * by tag and show the server message, or a fixed network message for code 1000.
 */
package com.meltavio.freelance.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.engine.net.accounts.UpdatePassController;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.tool.match.HasZHMatch;

public class UpdatePassActivity extends BsfActivity {
    /**
     * Bound in createContentView and read again on every tap.
     */
    EditText editTextOldPass;
    EditText editTextNewPass;
    EditText editTextNewPass2;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update_pass);
        initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        setTitle("密码修改");

        editTextOldPass = (EditText) findViewById(R.id.editText_old_pass);
        editTextNewPass = (EditText) findViewById(R.id.editText_new_pass);
        editTextNewPass2 = (EditText) findViewById(R.id.editText_new_pass2);
        findViewById(R.id.button_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check stops at its first failure with its own toast. Old, new and repeat
                // must be non-empty after trimming, and new and repeat must match. HasZHMatch and
                // the 6-character minimum then apply to the new password only; HasZHMatch runs
                // before the length check, the reverse of PasswordActivity.
                String oldPass = editTextOldPass.getText().toString().trim();
                if (TextUtils.isEmpty(oldPass)) {
                    showShortToast(getString(R.string.msg_old_pass_lost));
                    return;
                }
                String newPass = editTextNewPass.getText().toString().trim();
                if (TextUtils.isEmpty(newPass)) {
                    showShortToast(getString(R.string.msg_new_pass_lost));
                    return;
                }
                String newPass2 = editTextNewPass2.getText().toString().trim();
                if (TextUtils.isEmpty(newPass2)) {
                    showShortToast(getString(R.string.msg_new_pass2_lost));
                    return;
                }
                if (!TextUtils.equals(newPass, newPass2)) {
                    showShortToast(getString(R.string.msg_pass_verify_error));
                    return;
                }
                HasZHMatch match = new HasZHMatch();
                if (match.isValue(newPass)) {
                    showShortToast(getString(R.string.msg_pass_have_zh));
                    return;
                }
                if (newPass.length() < 6) {
                    showShortToast(getString(R.string.msg_pass_not_soft));
                    return;
                }
                LoadingDialog dialog = new LoadingDialog();
                showDialog(dialog, "loading");
                UpdatePassController controller = new UpdatePassController();
                controller.setNewPass(newPass);
                controller.setOldPass(oldPass);
                controller.setCallback(new Callback<Object>() {
                    @Override
                    public void onSuccess(Object cache) {
                        showShortToast(getString(R.string.change_sure));
                        finish();
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Code 1000 gets the fixed network-error string instead of the server
                        // message.
                        if (code == 1000) {
                            showShortToast(getString(R.string.msg_net_error));
                        } else {
                            showShortToast(message);
                        }
                        dismiss("loading");
                    }
                });
                putRequest(controller);
            }
        });
    }
}
