/*
 * Runs the last step of registration, password reset or account attachment for the mobile number
 * passed in by makeIntent. The work type chosen there sets the title, the button text and whether
 * the invite field shows. The password is checked, then sent to the server. Types 0 and 2 both use
 * RegisterController, and type 2 also sends the token; type 1 uses ResetPassController. All three
 * requests share one LoadingDialog, which their error callbacks dismiss, and success goes back to
 * LoginActivity.
 */
package com.meltavio.freelance.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.net.accounts.RegisterController;
import com.meltavio.freelance.engine.net.accounts.ResetPassController;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.tool.match.HasZHMatch;

public class PasswordActivity extends BaseActivity {
	private static final String INTENT_WORK_TYPE = "workType";
	private static final String INTENT_TOKEN = "token";
	private static final String INTENT_MOBILE = "mobile";
	/**
	 * Read once in createContentView; a missing extra defaults to 0, the register mode.
	 */
	private int workType;
	/**
	 * Mobile number from the intent, passed to each controller as the account.
	 */
	private String phone;
	/**
	 * One instance is shown and dismissed by whichever request runs.
	 */
	private LoadingDialog dialog;

	public static Intent makeIntent(Context context, String token, String mobile, int type) {
		Intent intent = new Intent(context, PasswordActivity.class);
		intent.putExtra(INTENT_WORK_TYPE, type);
		intent.putExtra(INTENT_TOKEN, token);
		intent.putExtra(INTENT_MOBILE, mobile);
		return intent;
	}

	@Override
	protected void createContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_password);
		initNavigationBar(R.id.navigationBar);
		getActionBarProxy().setDisplayHomeAsUpEnabled(true);

		Intent intent = getIntent();
		workType = intent.getIntExtra(INTENT_WORK_TYPE, 0);
		initTitle(workType);
		phone = intent.getStringExtra(INTENT_MOBILE);
		dialog = new LoadingDialog();

		// work types: 0 register, 1 reset password, 2 attach account
		View view = findViewById(R.id.inviteCode);
		if (workType == 0 || workType == 2) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
		final EditText inviteEditText = (EditText) findViewById(R.id.editText_invite);
		final EditText editText = (EditText) findViewById(R.id.editText_pass);
		CompoundButton compoundButton = (CompoundButton) findViewById(R.id.compoundButton);
		compoundButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Switches the visible-password variation on or off while keeping TYPE_CLASS_TEXT,
				// then moves the cursor to the end of the current text.
				int inputType = (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT;
				editText.setInputType(inputType);
				editText.setSelection(editText.getText().length());
			}
		});

		Button button = (Button) findViewById(R.id.button);
		initButton(workType, button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// verifyPass returns an empty string after its own toast on any failure, so an
				// empty result stops here; any workType other than 0, 1 or 2 does nothing.
				String password = verifyPass(editText);
				if (!TextUtils.isEmpty(password)) {
					if (workType == 0) {
						String invite = inviteEditText.getText().toString().trim();
						register(phone, password, invite);
					} else if (workType == 1) {
						resetPass(phone, password);
					} else if (workType == 2) {
						String invite = inviteEditText.getText().toString().trim();
						// The token is read from the intent only in attachment mode.
						String token = getIntent().getStringExtra(INTENT_TOKEN);
						attach(phone, password, invite, token);
					}
				}
			}
		});
	}

	private void initTitle(int workType) {
		if (workType == 0) {
			// Every mode adds "(3/3)" to the title, and mode 2 uses the registration title.
			setTitle(String.format("%s(3/3)", getString(R.string.title_register)));
		} else if (workType == 1) {
			setTitle(String.format("%s(3/3)", getString(R.string.title_reset_pass)));
		} else if (workType == 2) {
			setTitle(String.format("%s(3/3)", getString(R.string.title_register)));
		}
	}

	private void initButton(int workType, Button button) {
		if (workType == 0 || workType == 2) {
			button.setText(R.string.title_register);
		} else if (workType == 1) {
			button.setText(R.string.title_reset_pass);
		}
	}

	/**
	 * Checks run in order: empty, shorter than 6 characters after trimming, then HasZHMatch. The
	 * first failing check shows its message and returns "". Example: "abc" fails the length check;
	 * a trimmed value of 6 or more characters for which isValue is false is returned.
	 */
	private String verifyPass(EditText editText) {
		String password = editText.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			showShortToast(getString(R.string.msg_pass_lost));
			password = "";
		} else if (password.length() < 6) {
			showShortToast(getString(R.string.msg_pass_not_soft));
			password = "";
		} else {
			HasZHMatch match = new HasZHMatch();
			if (match.isValue(password)) {
				showShortToast(getString(R.string.msg_pass_have_zh));
				password = "";
			}
		}
		return password;
	}

	private void register(String phone, String password, String inviteCode) {
		hideInputWindow();
		showDialog(dialog, "loading");
		RegisterController controller = new RegisterController(phone, password);
		controller.setInvite(inviteCode);
		controller.setCallback(new Callback<User>() {
			@Override
			public void onSuccess(User cache) {
				// makeLoginIntent makes LoginActivity jump straight to MainActivity.
				Intent intent = LoginActivity.makeLoginIntent(PasswordActivity.this);
				startActivity(intent);
			}

			@Override
			public void onError(int code, String message) {
				UiUtil.showNetError(PasswordActivity.this, code, message);
				dialog.dismissAllowingStateLoss();
			}
		});
		controller.createRequest(getRequestContainer());
	}

	private void resetPass(String phone, String password) {
		hideInputWindow();
		showDialog(dialog, "loading");
		ResetPassController controller = new ResetPassController(phone, password);
		controller.setCallback(new Callback<Object>() {
			@Override
			public void onSuccess(Object cache) {
				// After a reset, makeIntent brings back the login form so the user signs in with
				// the new password.
				Intent intent = LoginActivity.makeIntent(PasswordActivity.this);
				startActivity(intent);
			}

			@Override
			public void onError(int code, String message) {
				UiUtil.showNetError(PasswordActivity.this, code, message);
				dialog.dismissAllowingStateLoss();
			}
		});
		controller.createRequest(getRequestContainer());
	}

	private void attach(String phone, String password, String inviteCode, String token) {
		hideInputWindow();
		showDialog(dialog, "loading");
		RegisterController controller = new RegisterController(phone, password);
		controller.setInvite(inviteCode);
		// Same request as register, plus the token read from the intent.
		controller.setToken(token);
		controller.setCallback(new Callback<User>() {
			@Override
			public void onSuccess(User cache) {
				Intent intent = LoginActivity.makeLoginIntent(PasswordActivity.this);
				startActivity(intent);
			}

			@Override
			public void onError(int code, String message) {
				UiUtil.showNetError(PasswordActivity.this, code, message);
				dialog.dismissAllowingStateLoss();
			}
		});
		controller.createRequest(getRequestContainer());
	}
}
