/*
 * Builds the "mine" tab from the stored User. Each cell found in the layout gets init(user), and
 * initViewByUser picks which role-specific cells are visible. Local broadcasts keep the tab
 * current: certification changes re-run the visibility choice, while name, icon or integrity
 * changes re-run init on the user cell only. Every handler uses the User object that was read once
 * at creation.
 */
package com.meltavio.freelance.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meltavio.framework.app.BaseFragment;
import com.meltavio.framework.app.OnReceiverListener;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.dataitem.UserPost;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.freelance.ui.mine.main.ApplyCell;
import com.meltavio.freelance.ui.mine.main.CandidateCell;
import com.meltavio.freelance.ui.mine.main.ProjectCell;
import com.meltavio.freelance.ui.mine.main.ServiceCell;
import com.meltavio.freelance.ui.mine.main.UserCell;
import com.meltavio.freelance.util.UserFace;

public class MineFragment extends BaseFragment {
	/**
	 * Kept as fields because initViewByUser changes their visibility after creation; the other
	 * cells are only initialised here.
	 */
	ApplyCell applyCell;
	ServiceCell serviceCell;
	ProjectCell projectCell;
	CandidateCell candidateCell;
	private User user;
	
	@Override
	protected void createCurrView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_me);
		user = SharedPreferencesUtils.getUser();
		// Final so the broadcast handlers below can call init on it again later.
		final UserCell userCell = (UserCell) findViewById(R.id.cell_mine_user);
		userCell.init(user);
		applyCell = (ApplyCell) findViewById(R.id.cell_mine_apply);
		applyCell.init(user);
		serviceCell = (ServiceCell) findViewById(R.id.cell_mine_service);
		serviceCell.init(user);
		projectCell = (ProjectCell) findViewById(R.id.cell_mine_project);
		projectCell.init(user);
		candidateCell = (CandidateCell) findViewById(R.id.cell_mine_candidate);
		candidateCell.init(user);
		// Runs after all four role cells are assigned, because initViewByUser uses each of them
		// without a null check.
		initViewByUser();
		
		// A personal or skill certification change re-runs only the buyer test; the cells'
		// contents are not re-initialised.
		registerLocalReceiver(BroadcastUtils.CERTIFY_PERSON_CHANGE, new OnReceiverListener() {
			@Override
			public void onReceive(Context context, Intent intent) {
				initViewByUser();
			}
		});
		registerLocalReceiver(BroadcastUtils.CERTIFY_SKILL_CHANGE, new OnReceiverListener() {
			@Override
			public void onReceive(Context context, Intent intent) {
				initViewByUser();
			}
		});
		
		registerLocalReceiver(BroadcastUtils.USER_NAME_CHANGE, new OnReceiverListener() {

			@Override
			public void onReceive(Context context, Intent intent) {
				userCell.init(user);
			}
		});
		registerLocalReceiver(BroadcastUtils.USER_ICON_CHANGE, new OnReceiverListener() {

			@Override
			public void onReceive(Context context, Intent intent) {
				userCell.init(user);
			}
		});
		registerLocalReceiver(BroadcastUtils.USER_INTEGRITY_CHANGE, new OnReceiverListener() {

			@Override
			public void onReceive(Context context, Intent intent) {
				userCell.init(user);
			}
		});
		
		// These views are cast to UserFace without a check. Each id must resolve to a view
		// implementing UserFace, or the cast or the init call fails.
		initCell(R.id.cell_mine_job, user);
		initCell(R.id.cell_mine_address, user);
		initCell(R.id.cell_mine_integral, user);
		initCell(R.id.cell_mine_collection, user);
		initCell(R.id.cell_mine_record, user);
		initCell(R.id.cell_mine_appShare, user);
		initCell(R.id.cell_mine_setting, user);
	}
	
	
	private void initCell(int resId, User user) {
		UserFace userFace = (UserFace) findViewById(resId);
		userFace.init(user);
	}


	/**
	 * Buyers see only the apply cell. Everyone else sees the service, project and candidate cells.
	 */
	private void initViewByUser() {
		if (UserPost.isBuyer(user.getType())) {
			applyCell.setVisibility(View.VISIBLE);
			serviceCell.setVisibility(View.GONE);
			projectCell.setVisibility(View.GONE);
			candidateCell.setVisibility(View.GONE);
		} else {
			applyCell.setVisibility(View.GONE);
			serviceCell.setVisibility(View.VISIBLE);
			projectCell.setVisibility(View.VISIBLE);
			candidateCell.setVisibility(View.VISIBLE);
		}
	}
	
}
