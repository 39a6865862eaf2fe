/*
 * Shows the personal certification form and submits it. isChange decides whether the form is
 * editable: it sets whether the cells are clickable and whether the options menu offers a submit
 * item. Submitting runs every CheckFace against the content layout, asks for confirmation, then
 * sends a PersonalCertificationController request. On success the user's personal state becomes 1,
 * the user is saved through UserDao, a CERTIFY_PERSON_CHANGE broadcast goes out and the activity
 * finishes. When the same broadcast arrives here, it refreshes the menu, cells, waiting text and
 * error view.
 */
package com.meltavio.freelance.ui.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.meltavio.framework.app.OnReceiverListener;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.dao.UserDao;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.freelance.net.information.PersonalCertificationController;
import com.meltavio.freelance.ui.dialog.DefaultDialog;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResultProvider;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;

import java.util.ArrayList;

public class PersonalCertifyActivity extends BsfActivity {
	
	private User user;
	private ActivityResultProvider provider = new ActivityResultProvider();
	/**
	 * Filled by initCell; apply checks these in the order the cells were registered.
	 */
	private ArrayList<CheckFace> checkFaces = new ArrayList<>(); 
	private ArrayList<UserFace> userFaces = new ArrayList<>(); 
	/**
	 * Records whether the menu currently holds the submit item, so the receiver can tell when
	 * editability has flipped and the menu must be rebuilt.
	 */
	private boolean showApply = false;
	private View layoutContent;
	
	@Override
	protected void createContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_certification);
		initNavigationBar(R.id.navigationBar);
		getActionBarProxy().setDisplayHomeAsUpEnabled(true);
		setTitle(getString(R.string.certify_personal));
		
		user = SharedPreferencesUtils.getUser();
		
		// Read once after user is loaded, then passed to every cell below as its clickable flag.
		boolean change = isChange();
		
		initCell(R.id.cell_info_name, change);
		initCell(R.id.cell_info_sex, change);
		initCell(R.id.cell_info_native, change);
		initCell(R.id.cell_info_birthday, change);
		initCell(R.id.cell_info_idNo, change);
		initCell(R.id.cell_info_idIcon, change);
		
		layoutContent = findViewById(R.id.layout_content);
		
		final View viewWaiting = findViewById(R.id.textView_msg);
		showWaitingView(viewWaiting);
		
		final ErrorInfoView errorInfoView = (ErrorInfoView) findViewById(R.id.errorInfo);
		showErrorInfo(errorInfoView);
		
		registerLocalReceiver(BroadcastUtils.CERTIFY_PERSON_CHANGE, new OnReceiverListener() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Example: an uncertified user with a state such as 0 gives true. Once a submit
				// sets state 1, the next broadcast gives false, which differs from showApply, so
				// the menu is invalidated and the faces are re-initialised.
				boolean show = isChange();
				if (show != showApply) {
					invalidateOptionsMenu();
					initFaces();
				}
				
				// These two run on every broadcast, whether or not editability changed, because
				// states 1 and 3 drive them separately from isChange.
				showWaitingView(viewWaiting);
				showErrorInfo(errorInfoView);
			}
		});
		
	}
	
	private void initFaces() {
		for (UserFace userFace : userFaces) {
			userFace.init(user);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isChange()) {
			showApply = true;
			// Item id 100 with a fixed title, shown in the action bar when there is room.
			MenuItem item = menu.add(Menu.NONE, 100, Menu.NONE, "提交认证");
			item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					apply();
					return true;
				}
			});
			MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		} else {
			showApply = false;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		provider.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each resId must resolve to a view, since setClickable is called on it unconditionally. click
	 * false keeps the cell visible with its values but ignores taps.
	 */
	private void initCell(int resId, boolean click) {
		View view = findViewById(resId);
		if (view instanceof ActivityFace) {
			ActivityFace activityFace = (ActivityFace) view;
			activityFace.init(this);
		}
		if (view instanceof UserFace) {
			UserFace userFace = (UserFace) view;
			userFace.init(user);
			userFaces.add(userFace);
		}
		if (view instanceof CheckFace) {
			CheckFace checkFace = (CheckFace) view;
			checkFaces.add(checkFace);
		}
		provider.initResult(view);
		view.setClickable(click);
	}
	
	// the form stays editable unless certified or in personal state 1 or 2
	private boolean isChange() {
		boolean result = true;
		if (!user.getCertification().isPersonal()) {
			int state = user.getCertification().getPersonalState();
			// Example: a certified user gives false; an uncertified user in state 1 or 2 gives
			// false; an uncertified user in state 3 gives true, which is also when showErrorInfo
			// shows the error view.
			if (state == 1 || state == 2) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}
	
	private void apply() {
		// Stops at the first failing check, so later cells are not validated and no confirmation
		// dialog appears.
		for (CheckFace face : checkFaces) {
			boolean result = face.checkValue(layoutContent);
			if (!result) {
				return;
			}
		}
		DefaultDialog dialog = new DefaultDialog();
		dialog.setMsg(getString(R.string.msg_personal_certify_apply));
		dialog.setOnPositiveListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				final LoadingDialog loadingDialog = new LoadingDialog();
				// Tagged "check". It is dismissed here only on error, because success finishes the
				// activity.
				PersonalCertifyActivity.this.showDialog(loadingDialog, "check");
				final PersonalCertificationController controller = new PersonalCertificationController();
				controller.setCallback(new Callback<Object>() {

					@Override
					public void onSuccess(Object cache) {
						// Setting state 1 locally before the broadcast makes every receiver see
						// the submission as pending: showWaitingView shows the message and
						// isChange returns false.
						user.getCertification().setPersonalState(1);
						UserDao.getInstance().insert(user);
						Intent intent = new Intent(BroadcastUtils.CERTIFY_PERSON_CHANGE);
						LocalBroadcastManager.getInstance(PersonalCertifyActivity.this).sendBroadcast(intent);
						finish();
					}

					@Override
					public void onError(int code, String msg) {
						UiUtil.showNetError(PersonalCertifyActivity.this, code, msg);
						loadingDialog.dismissAllowingStateLoss();
					}
				});
				putRequest(controller);
			}
		});
		showDialog(dialog, "apply");
	}
	
	
	private void showWaitingView(View view) {
		if (!user.getCertification().isPersonal() && user.getCertification().getPersonalState() == 1) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}
	
	private void showErrorInfo(ErrorInfoView view) {
		// init runs before the visibility check, so an empty opinion starts a detail request even
		// when the view ends up hidden.
		view.init(user);
		if (!user.getCertification().isPersonal() && user.getCertification().getPersonalState() == 3) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}
	
}
