package com.meltavio.freelance.ui.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.meltavio.framework.app.OnReceiverListener;
import com.meltavio.framework.net.Callback;
import com.meltavio.framework.object.ObjectCursor;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.domain.ProjectCase;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.freelance.engine.ImageUtils;
import com.meltavio.freelance.net.project.ProjectCaseListController;
import com.meltavio.freelance.net.project.ProjectDelController;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.util.CardBoardUtil;
import com.plugin.widget.face.Cardboard;
import com.plugin.widget.provider.DividerDecoration;
import com.plugin.widget.provider.SuperLinearLayoutManager;

/**
 * Lists the user's own project cases. Review-state changes arrive as local broadcasts and are
 * applied to the cached rows in place. Cases can be added through another screen and deleted from
 * here.
 */
public class ProjectCaseMineActivity extends BsfActivity {
	/**
	 * Values written into applyFlg when a review broadcast arrives.
	 */
	private static final int STATES_ING=1,STATES_PASS=2,STATES_NO=3;
	private ProjectCaseListController controller=new ProjectCaseListController();
	private Cardboard cardBoard;
	private final int ADD_ACTIVITY=5;
	@Override
	protected void createContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_project_list);
		initNavigationBar(R.id.navigationBar);
		getActionBarProxy().setDisplayHomeAsUpEnabled(true);
		setTitle(getString(R.string.me_project_sample));
		cardBoard=(Cardboard)findViewById(R.id.cardboard);
		// The adapter reads the controller's cache cursor directly, so changes to that cache show
		// up in the list.
		ActivityAdapter adapter=new ActivityAdapter(this, (ObjectCursor<ProjectCase>) controller.getCache(),true);
		adapter.setListener(listener);
		SuperLinearLayoutManager layoutManager=new SuperLinearLayoutManager(this,cardBoard);
		DividerDecoration decoration=new DividerDecoration(ImageUtils.getDrawable(this, R.drawable.divider_horizontal));
		RecyclerView recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(decoration);
		controller.setCallback(new Callback<ObjectCursor<ProjectCase>>() {

			@Override
			public void onError(int code, String msg) {
				CardBoardUtil.setState(cardBoard,code);
			}

			@Override
			public void onSuccess(ObjectCursor<ProjectCase> cache) {
				cardBoard.setState(0);
			}
		});
		putRequest(controller);
		// A broadcast without entityId reads as 0, which stateChange ignores.
		registerLocalReceiver(BroadcastUtils.PROJECT_CASE_PASS, new OnReceiverListener() {
			@Override
			public void onReceive(Context context, Intent intent) {
				stateChange(intent.getLongExtra("entityId",0),STATES_PASS);
			}
		});
		registerLocalReceiver(BroadcastUtils.PROJECT_CASE_REJECT, new OnReceiverListener() {
			@Override
			public void onReceive(Context context, Intent intent) {
				stateChange(intent.getLongExtra("entityId",0),STATES_NO);
			}
		});
		registerLocalReceiver(BroadcastUtils.PROJECT_CASE_ING, new OnReceiverListener() {
			@Override
			public void onReceive(Context context, Intent intent) {
				stateChange(intent.getLongExtra("entityId",0),STATES_ING);
			}
		});

	}

	/**
	 * Scans the cached cursor for the first case with this id, sets its flag and re-queries so the
	 * list refreshes. Ids of 0 or below, and ids not in the cache, change nothing.
	 */
	private void stateChange(long entityId,int stateFlg){
		if(entityId>0){
			ObjectCursor<ProjectCase> cursor=(ObjectCursor<ProjectCase>) controller.getCache();
			if(cursor.moveToFirst()){
				do {
					ProjectCase projectCase=(ProjectCase) cursor.getObject();
					if(projectCase!=null && projectCase.getId()==entityId){
						projectCase.setApplyFlg(stateFlg);
						controller.reQuery();
						return;
					}
				}while (cursor.moveToNext());
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem menuItem=menu.add(Menu.NONE, 101, 0, "新增");
		menuItem.setIcon(R.drawable.ic_plus);
		menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent=ProjectTypeActivity.makeIntent(ProjectCaseMineActivity.this);
				// The request code is matched in onActivityResult to reload the list after an add.
				startActivityForResult(intent, ADD_ACTIVITY);
				return true;
			}
		});
		MenuItemCompat.setShowAsAction(menuItem,  MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the add flow resets the controller and reloads the list.
		if(resultCode==Activity.RESULT_OK && requestCode==ADD_ACTIVITY){
			putRequest(controller.reset());
		}
	}

	private ActivityAdapter.OnAdapterListener listener=new ActivityAdapter.OnAdapterListener() {
		@Override
		public void onNext() {
			// Loads the next page when the adapter reaches the end of the list.
			putRequest(controller.next());
		}
		@Override
		public void onDel(final ProjectCase entity) {
			// The "loading" dialog is dismissed on both paths. The row is removed from the cache
			// only after the server confirms the delete; on error the list is left unchanged.
			LoadingDialog loading=new LoadingDialog();
			showDialog(loading, "loading");
			ProjectDelController controller=new ProjectDelController();
			controller.setProjectId(entity.getId());
			controller.setCallback(new Callback<Object>() {
				@Override
				public void onError(int code, String msg) {
					dismiss("loading");
				}

				@Override
				public void onSuccess(Object cache) {
					// The local controller shadows the field, so the list controller must be named
					// through the activity.
					ProjectCaseMineActivity.this.controller.delete(entity);
					dismiss("loading");
				}
			});
			putRequest(controller);
		}
	};




}
