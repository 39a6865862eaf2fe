/*
 * Signs a user in with either a mobile number and password or a QQ or WeChat authorization, and
 * opens MainActivity on success. createContentView fills the fields from the saved User, wires
 * every button and requests runtime permissions. The password button calls login only after the
 * permission callbacks have set hasPermission; otherwise it asks for the permissions again.
 * External sign-in starts through ExternalRelay with startActivityForResult and comes back in
 * onActivityResult. There it is parsed into an ExternalUser and sent to AccountEngine.login. Both
 * login paths show a dialog tagged "loading", which the error callbacks dismiss by that tag.
 */
package com.meltavio.freelance.ui.account;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.AccountEngine;
import com.meltavio.freelance.app.BsfApplication;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.dataitem.ExternalType;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.external.AuthReq;
import com.meltavio.freelance.external.ExternalRelay;
import com.meltavio.freelance.external.ExternalUser;
import com.meltavio.freelance.external.QQProxy;
import com.meltavio.freelance.external.WeChatProxy;
import com.meltavio.freelance.local.LocalConfig;
import com.meltavio.freelance.net.CheckEvent;
import com.meltavio.freelance.ui.MainActivity;
import com.meltavio.freelance.ui.dialog.DefaultDialog;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.ui.util.AppUtil;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.widget.ResizeScrollView;
import com.meltavio.tool.MachineInfo;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class LoginActivity extends BaseActivity {
	/**
	 * Extra key read by initForIntent; a true value makes this screen forward straight to
	 * MainActivity and finish.
	 */
	private final static String LOGIN = "login";
	protected static final int PERMISSIONS_CODE = 100;

	/**
	 * Set directly by checkPermissions below API 23 and by the PermissionGen success and failure
	 * callbacks; only the login button reads it.
	 */
	private boolean hasPermission = false;// 是否获取权限成功默认为false

	/**
	 * The true extra makes initForIntent skip the form and open MainActivity. CLEAR_TOP with
	 * SINGLE_TOP reuses an instance already on the back stack, so the intent reaches onNewIntent
	 * instead of creating a second screen.
	 */
	public static Intent makeLoginIntent(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(LOGIN, true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	/**
	 * Same flags as makeLoginIntent, but the extra is false, so the login form stays on screen.
	 */
	public static Intent makeIntent(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(LOGIN, false);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	@Override
	protected void createContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		setStatusBarColor(Color.WHITE);
		BsfApplication.registerPush("*");

		// Fills in the saved User; an empty mobile or password leaves that field blank, and the
		// cursor goes to the end of any text filled in.
		User user = SharedPreferencesUtils.getUser();
		String mobile = user.getMobile();
		String password = user.getPassword();

		final EditText editTextMobil = (EditText) findViewById(R.id.login_et_account);
		if (!TextUtils.isEmpty(mobile)) {
			editTextMobil.setText(mobile);
			editTextMobil.setSelection(mobile.length());
		}
		final EditText editTextPass = (EditText) findViewById(R.id.login_et_pwd);
		editTextPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A hardware Enter key sends both a down and an up event. Only a null event (a
				// soft-keyboard action) or ACTION_DOWN starts login, and every other event is
				// consumed by returning true. Unlike the button, this path does not look at
				// hasPermission.
				if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				login(editTextMobil, editTextPass);
				return true;
			}
		});
		if (!TextUtils.isEmpty(password)) {
			editTextPass.setText(password);
			editTextPass.setSelection(password.length());
		}
		final Button buttonLogin = (Button) findViewById(R.id.login_btn_login);
		buttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without permissions a click only requests them again; grantPermission does not
				// log in, so the user must tap again after granting.
				if (hasPermission) {
					login(editTextMobil, editTextPass);
				} else {
					checkPermissions();
				}
			}
		});

		final View input = findViewById(R.id.layout_input);
		final Rect outRect = new Rect();
		ResizeScrollView scrollView = (ResizeScrollView) findViewById(R.id.relativeLayout_login);
		// On each resize the login button and the previous height oldH are passed to
		// tryScrollByChildView.
		scrollView.setOnSizeChangeListener(new ResizeScrollView.OnSizeChangeListener() {
			@Override
			public void onSizeChange(ResizeScrollView scrollView, int oldH) {
				scrollView.tryScrollByChildView(buttonLogin, oldH);
			}
		});
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On a touch down while the view is scrolled, scrollY is added to the touch y to
				// compare it with the input layout bounds. Example: scrollY 200 and touch y 50
				// give 250. A touch outside the bounds hides the keyboard, and nothing is hidden
				// when scrollY is 0. Returning false lets the scroll view still handle the
				// gesture.
				int action = MotionEventCompat.getActionMasked(event);
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						int scroll = v.getScrollY();
						if (scroll != 0) {
							int x = (int) event.getX();
							int y = (int) event.getY() + scroll;
							outRect.set(input.getLeft(), input.getTop(), input.getRight(), input.getBottom());
							if (!outRect.contains(x, y)) {
								hideInputWindow();
							}
						}
						break;
				}
				return false;
			}
		});

		// PasswordActivity treats workType 0 as registration and 1 as password reset; this button
		// passes 0.
		findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, VerifyMobileActivity.class);
				intent.putExtra("workType", 0);
				startActivity(intent);
			}
		});

		findViewById(R.id.button_forget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, VerifyMobileActivity.class);
				intent.putExtra("workType", 1);
				startActivity(intent);
			}
		});

		findViewById(R.id.button_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The QQ relay result comes back to onActivityResult under REQUEST_CODE_QQ; WeChat
				// below uses REQUEST_CODE_WE_CHAT.
				Intent intent = ExternalRelay.makeIntent(LoginActivity.this, new QQProxy(), new AuthReq());
				startActivityForResult(intent, REQUEST_CODE_QQ);
			}
		});

		findViewById(R.id.button_weChat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = ExternalRelay.makeIntent(LoginActivity.this, new WeChatProxy(), new AuthReq());
				startActivityForResult(intent, REQUEST_CODE_WE_CHAT);
			}
		});

		// The starting intent is handled here; later intents to a reused instance arrive through
		// onNewIntent.
		initForIntent(getIntent());

		// Permissions are requested on every creation, so a grant can set hasPermission before the
		// user taps login.
		checkPermissions();
	}

	/**
	 * 成功获取权限
	 */
	@PermissionSuccess(requestCode = PERMISSIONS_CODE)
	public void grantPermission() {
		hasPermission = true;
		Log.i("tag", "=成功获取权限==" + hasPermission);
	}

	/**
	 * 检查权限
	 */
	protected void checkPermissions() {
		// From API 23 the listed permissions are requested at runtime, and the outcome reaches the
		// annotated callbacks through onRequestPermissionsResult. Below 23 the flag is set at
		// once.
		if (Build.VERSION.SDK_INT >= 23) {
			PermissionGen.with(this).addRequestCode(PERMISSIONS_CODE)
					.permissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
							Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECEIVE_SMS,
							Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO,
							Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE, Manifest.permission.READ_CONTACTS)
					.request();
		} else {
			hasPermission = true;
		}
	}

	/*
	获取权限结果回调
	*/
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// PermissionGen calls grantPermission or denyPermission by matching requestCode against
		// PERMISSIONS_CODE.
		PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	/**
	 * 获取权限失败
	 */
	@PermissionFail(requestCode = PERMISSIONS_CODE)
	private void denyPermission() {
		// Clears the flag and shows a dialog that cannot be cancelled; its positive button opens
		// the settings screen through AppUtil.goToSetting.
		hasPermission = false;
		Log.i("tag", "=获取权限失败==");
		DefaultDialog dialog = new DefaultDialog();
		dialog.setMsg("请在权限管理中设置权限，否则将不能正常使用App");
		dialog.setSureTitle("设置");
		dialog.setCancelable(false);
		dialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppUtil.goToSetting(LoginActivity.this);
			}
		});
		showDialog(dialog, "denyPermission");
	}

	@Override
	protected boolean customBack() {
		// Back sends the user to the home screen instead of closing this one; returning true marks
		// the back press as handled.
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.addCategory(Intent.CATEGORY_HOME);
		startActivity(home);
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initForIntent(intent);
	}

	private void initForIntent(Intent intent) {
		// The LocalConfig re-login login and error flags are reset each time an intent is handled.
		LocalConfig.getInstance().getReLoginError().setLogin(false);
		LocalConfig.getInstance().getReLoginError().setError(false);

		// Only intents from makeLoginIntent carry true; a missing extra defaults to false and
		// keeps the form.
		if (intent.getBooleanExtra(LOGIN, false)) {
			Intent main = new Intent();
			main.setClass(this, MainActivity.class);
			startActivity(main);
			finish();
		}
	}

	private static final int REQUEST_CODE_QQ = 100;
	private static final int REQUEST_CODE_WE_CHAT = 101;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. The request code picks the ExternalType value that
		// is passed on to AccountEngine.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_WE_CHAT) {
				externalLogin(data, ExternalType.WE_CHAT.type);
			} else if (requestCode == REQUEST_CODE_QQ) {
				externalLogin(data, ExternalType.QQ.type);
			}
		}
	}

	/**
	 * A completed parse continues with the ExternalUser overload; errors and cancels only show a
	 * toast, since the loading dialog has not been shown yet.
	 */
	private void externalLogin(Intent data, final int type) {
		ExternalRelay.parseAuth(data, new ExternalRelay.OnAuthListener() {
			@Override
			public void onComplete(ExternalUser externalUser) {
				externalLogin(externalUser, type);
			}

			@Override
			public void onError(int code, String msg) {
				showShortToast(String.format("授权失败%s", msg));
			}

			@Override
			public void onCancel() {
				showShortToast("授权取消");
			}
		});
	}

	private void externalLogin(final ExternalUser entity, final int type) {
		LoadingDialog dialog = new LoadingDialog();
		dialog.setMsg("连接服务器");
		showDialog(dialog, "loading");
		// The external openId, token and type take the place of a username and password.
		AccountEngine.ExternalPARAMS params = new AccountEngine.ExternalPARAMS();
		params.openId = entity.getOpenId();
		params.accessToken = entity.getToken();
		params.thirdType = type;
		AccountEngine.login(params, getRequestContainer(), new CheckEvent.OnCheckEventListener() {
			@Override
			public void onSuccess() {
				startActivity(MainActivity.class);
				finish();
			}

			@Override
			public void onError(CheckEvent event, int code, String message) {
				// 504: no account is bound to this external login yet
				if (code == 504) {
					// The type, external user and server message go to ExternalShellActivity;
					// every other code shows the network error. The dialog is dismissed in both
					// cases.
					Intent intent = ExternalShellActivity.makeIntent(LoginActivity.this, type, entity, message);
					startActivity(intent);
				} else {
					UiUtil.showNetError(LoginActivity.this, code, message);
				}
				dismiss("loading");
			}
		});
	}

	private void login(final EditText editTextMobil, EditText editTextPass) {
		// Both fields are trimmed. An empty account is reported before an empty password, and
		// focus moves to the missing field.
		final String account = editTextMobil.getText().toString().trim();
		String pass = editTextPass.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			showShortToast(getString(R.string.msg_account_lost));
			editTextMobil.requestFocus();
			editTextPass.clearFocus();
			return;
		}
		if (TextUtils.isEmpty(pass)) {
			showShortToast(getString(R.string.msg_pass_lost));
			editTextPass.requestFocus();
			editTextMobil.clearFocus();
			return;
		}

		// The keyboard is hidden before the loading dialog appears.
		hideInputWindow();

		LoadingDialog dialog = new LoadingDialog();
		dialog.setMsg(getString(R.string.dialog_login_loading));
		showDialog(dialog, "loading");
		AccountEngine.PARAMS params = new AccountEngine.PARAMS();
		params.username = account;
		params.password = pass;
		// The first password login attempt saves a device UUID under "machine"/"DeviceUUID"; later
		// attempts keep the saved value.
		String deviceUUID = SharedPreferencesUtils.getString("machine", "DeviceUUID");
		if (TextUtils.isEmpty(deviceUUID)) {
			SharedPreferencesUtils.putString("machine", "DeviceUUID", MachineInfo.getDeviceUUID(this));
		}
		AccountEngine.login(params, getRequestContainer(), new CheckEvent.OnCheckEventListener() {
			@Override
			public void onSuccess() {
				startActivity(MainActivity.class);
				finish();
			}

			@Override
			public void onError(CheckEvent event, int code, String message) {
				// Every error except code 1000 turns off auto login; 1000 leaves that setting
				// unchanged. UpdatePassActivity shows its network-error message for the same code.
				if (code != 1000) {
					SharedPreferencesUtils.setAutoLogin(false);
				}
				UiUtil.showNetError(LoginActivity.this, code, message);
				dismiss("loading");
			}
		});
	}
}
