/*
 * Builds the profile screen from cells found in the layout, wiring each one by the interfaces it
 * implements. initCell gives ActivityFace cells this activity and gives UserFace cells the stored
 * User, then remembers them. It also registers every view with the ActivityResultProvider, which
 * onActivityResult forwards results to. A detail request sent at creation and the
 * certification-change broadcast both re-run init on every remembered UserFace with the User read
 * from SharedPreferences. A name-change broadcast refreshes only the name cell.
 */
package com.meltavio.freelance.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meltavio.framework.app.OnReceiverListener;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.behavior.BsfBehavior;
import com.meltavio.freelance.behavior.domain.OperateLog;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.freelance.net.information.GetDetailController;
import com.meltavio.freelance.ui.mine.info.IconCell;
import com.meltavio.freelance.ui.mine.info.NameCell;
import com.meltavio.freelance.ui.mine.info.PersonalCertifyCell;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResultProvider;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;

import java.util.ArrayList;

public class InfoActivity extends BsfActivity {
	
	private GetDetailController controller = new GetDetailController();
	private ActivityResultProvider provider = new ActivityResultProvider();
	private User user;
	private ArrayList<UserFace> userCells = new ArrayList<>();
	
	@Override
	protected void createContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_info);
		initNavigationBar(R.id.navigationBar);
		getActionBarProxy().setDisplayHomeAsUpEnabled(true);
		setTitle(getString(R.string.title_my_info));
		
		OperateLog log = new OperateLog();
		log.setOperate("open");
		log.setInfo("mine_info");
		BsfBehavior.getInstance().putLog(log);
		
		// Must be read before any initCell call, because UserFace cells are initialised from this
		// field as they are registered.
		user = SharedPreferencesUtils.getUser();
		
		IconCell iconCell = (IconCell) findViewById(R.id.cell_info_icon);
		initCell(iconCell);
		final NameCell nameCell = (NameCell) findViewById(R.id.cell_info_name);
		initCell(nameCell);
		initCell(R.id.cell_info_sex);
		initCell(R.id.cell_info_native);
		initCell(R.id.cell_info_birthday);
		initCell(R.id.cell_info_phone);
		initCell(R.id.cell_info_qq);
		initCell(R.id.cell_info_weChat);
		
		PersonalCertifyCell certifyCell = (PersonalCertifyCell) findViewById(R.id.cell_info_certify);
		initCell(certifyCell);
		
		controller.setCallback(new Callback<User>() {

			@Override
			public void onSuccess(User cache) {
				// Cells are re-initialised from the user field; the response object passed in is
				// not used here.
				initUserCells();
			}

			@Override
			public void onError(int code, String msg) {
				// On failure only an error is shown, and the cells keep their current contents.
				UiUtil.showNetError(InfoActivity.this, code, msg);
			}
		});
		// The callback is already set at this point, so the response reaches initUserCells.
		controller.createRequest(getRequestContainer());
		registerLocalReceiver(BroadcastUtils.CERTIFY_PERSON_CHANGE, new OnReceiverListener() {
			@Override
			public void onReceive(Context context, Intent intent) {
				initUserCells();
			}
		});
		registerLocalReceiver(BroadcastUtils.USER_NAME_CHANGE, new OnReceiverListener() {
	
			@Override
			public void onReceive(Context context, Intent intent) {
				nameCell.init(user);
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		provider.onActivityResult(requestCode, resultCode, data);
	}

	
	private void initUserCells() {
		for (UserFace userCell : userCells) {
			if (userCell != null) {
				userCell.init(user);
			}
		}
	}
	
	
	private void initCell(int resId) {
		View view = findViewById(resId);
		initCell(view);
	}
	
	/**
	 * Takes Object so the int overload can pass the findViewById result without a cast. A cell
	 * implementing both interfaces gets the activity before the user, and a view implementing
	 * neither is still handed to the provider.
	 */
	private void initCell(Object view) {
		if (view instanceof ActivityFace) {
			ActivityFace activityFace = (ActivityFace) view;
			activityFace.init(this);
		}
		if (view instanceof UserFace) {
			UserFace userFace = (UserFace) view;
			userFace.init(user);
			userCells.add(userFace);
		}
		provider.initResult(view);
	}
	
}
