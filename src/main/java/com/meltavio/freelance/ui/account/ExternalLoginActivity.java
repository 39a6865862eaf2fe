/*
 * Links a third-party authorization to an existing account. makeIntent carries the auth token and
 * platform type. The screen shows the platform name, collects account and password, and sends both
 * with the token through AccountEngine.login. On success it returns to LoginActivity with a
 * "login" extra. On error it shows the network error and closes the loading dialog.
 */
package com.meltavio.freelance.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.AccountEngine;
import com.meltavio.freelance.dataitem.ExternalType;
import com.meltavio.freelance.net.CheckEvent;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.util.UiUtil;

public class ExternalLoginActivity extends BaseActivity {
    /**
     * Extra keys shared by makeIntent and createContentView; both must use the same strings.
     */
    private final static String INTENT_TOKEN = "token";
    private final static String INTENT_TYPE = "type";

    public static Intent makeIntent(Context context, String authToken, int type) {
        Intent intent = new Intent(context, ExternalLoginActivity.class);
        intent.putExtra(INTENT_TOKEN, authToken);
        intent.putExtra(INTENT_TYPE, type);
        return intent;
    }

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_external_login);
        initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        // A missing type extra falls back to 1.
        int type = getIntent().getIntExtra(INTENT_TYPE, 1);
        TextView textView = (TextView) findViewById(R.id.textView_msg);
        textView.setText(getString(R.string.format_attach_account, ExternalType.name(type)));
        final EditText editTextAccount = (EditText) findViewById(R.id.editText_account);
        final EditText editTextPass = (EditText) findViewById(R.id.editText_pass);
        CompoundButton compoundButton = (CompoundButton) findViewById(R.id.compoundButton);
        compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // TYPE_CLASS_TEXT is ORed in because a variation alone has no input class.
                // Changing the input type moves the cursor, so setSelection puts it back at the
                // end of the text.
                int type = (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT;
                editTextPass.setInputType(type);
                editTextPass.setSelection(editTextPass.getText().length());
            }
        });
        // Read once. It is null if the activity was started without a token extra, and that null
        // is sent as authToken.
        final String token = getIntent().getStringExtra(INTENT_TOKEN);
        editTextPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter sends both a down and an up event. Only a down, or the null
                // event of a soft-keyboard action, calls login; returning true consumes both.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                login(editTextAccount, editTextPass, token);
                return true;
            }
        });
        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(editTextAccount, editTextPass, token);
            }
        });
    }

    /**
     * Both fields are trimmed. The account is checked first, and focus moves to the first empty
     * field so the user can type there at once.
     */
    private void login(EditText editTextAccount, EditText editTextPass, String token) {
        String account = editTextAccount.getText().toString().trim();
        String pass = editTextPass.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showShortToast(getString(R.string.msg_account_lost));
            editTextAccount.requestFocus();
            editTextPass.clearFocus();
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            showShortToast(getString(R.string.msg_pass_lost));
            editTextPass.requestFocus();
            editTextAccount.clearFocus();
            return;
        }

        // The dialog is tagged "loading" so the error callback can close it by the same tag.
        hideInputWindow();
        LoadingDialog dialog = new LoadingDialog();
        dialog.setMsg(getString(R.string.dialog_login_loading));
        showDialog(dialog, "loading");
        AccountEngine.PARAMS params = new AccountEngine.PARAMS();
        params.username = account;
        params.password = pass;
        params.authToken = token;
        CheckEvent.OnCheckEventListener listener = new CheckEvent.OnCheckEventListener() {
            @Override
            public void onSuccess() {
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing LoginActivity,
                // including this one. That LoginActivity then receives the intent with login=true.
                Intent intent = new Intent();
                intent.setClass(ExternalLoginActivity.this.getApplicationContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", true);
                startActivity(intent);
            }

            @Override
            public void onError(CheckEvent event, int resultCode, String errorMsg) {
                // The dialog is closed only on error; on success the screen change replaces it.
                UiUtil.showNetError(ExternalLoginActivity.this, resultCode, errorMsg);
                dismiss("loading");
            }
        };
        AccountEngine.login(params, getRequestContainer(), listener);
    }
}
