/*
 * Mobile entry screen. A non-empty number is sent to the server for checking, and on success the
 * user moves on to PasswordActivity with the same number and work type, plus the third-party token
 * when attaching. A loading dialog tagged "loading" covers the request and is dismissed on both
 * outcomes.
 */
package com.meltavio.freelance.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.engine.net.accounts.VerifyMobileController;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.util.UiUtil;

/**
 * First step of register, reset password and attach: the mobile is checked by the server
 * (user/validateMobile.json), then PasswordActivity takes the same workType.
 */
public class VerifyMobileActivity extends BsfActivity {
    private static final String INTENT_WORK_TYPE = "workType";
    private static final String INTENT_TOKEN = "token";
    private static final String INTENT_TYPE = "type";
    /**
     * Read once in createContentView and later passed on to PasswordActivity; it is 0 when the
     * extra is absent.
     */
    private int workType;

    /**
     * Attach (workType 2): a new account for the third-party login of the given type, linked
     * through its auth token.
     */
    public static Intent makeIntent(Context context, String authToken, int type) {
        // Only this intent sets the token; without it, getStringExtra in verify returns null and
        // PasswordActivity receives null.
        Intent intent = new Intent(context, VerifyMobileActivity.class);
        intent.putExtra(INTENT_WORK_TYPE, 2);
        intent.putExtra(INTENT_TOKEN, authToken);
        intent.putExtra(INTENT_TYPE, type);
        return intent;
    }

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_verify_mobile);
        initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);

        // work types: 0 register, 1 reset password, 2 attach account; a missing extra registers.
        workType = getIntent().getIntExtra(INTENT_WORK_TYPE, 0);
        // Attach (2) shares the register title; only reset (1) gets its own.
        setTitle(workType == 1 ? R.string.title_reset_pass : R.string.title_register);

        final EditText editText = (EditText) findViewById(R.id.editText_mobile);
        findViewById(R.id.button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces counts as missing.
                String mobile = editText.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    showShortToast(getString(R.string.msg_mobile_lost));
                } else {
                    verify(mobile);
                }
            }
        });
    }

    private void verify(final String mobile) {
        hideInputWindow();
        showDialog(new LoadingDialog(), "loading");
        VerifyMobileController controller = new VerifyMobileController(mobile);
        controller.setCallback(new Callback<Object>() {
            @Override
            public void onSuccess(Object cache) {
                // The dialog is closed before PasswordActivity starts; this screen is not finished
                // and stays on the back stack.
                dismiss("loading");
                // Read from the launching intent when the answer arrives; it is null unless
                // makeIntent started the screen.
                String token = getIntent().getStringExtra(INTENT_TOKEN);
                startActivity(PasswordActivity.makeIntent(VerifyMobileActivity.this, token, mobile, workType));
            }

            @Override
            public void onError(int code, String message) {
                // On failure the screen stays as it is, so the user can edit the number and try
                // again.
                UiUtil.showNetError(VerifyMobileActivity.this, code, message);
                dismiss("loading");
            }
        });
        controller.createRequest(getRequestContainer());
    }
}
