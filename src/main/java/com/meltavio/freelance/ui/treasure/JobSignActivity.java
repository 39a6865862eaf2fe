/*
 * A screen listing the users signed up for one job. makeIntent stores the job id, and
 * createContentView passes it to a JobSignListController. That controller's cache cursor backs the
 * RecyclerView adapter, and the first request is sent at once. Later pages are requested from the
 * adapter's onEnd through controller.next(), and the Cardboard view shows the load state reported
 * by the callback. Each row opens the user's treasure detail or, when a mobile number exists, a
 * call dialog.
 */
package com.meltavio.freelance.ui.treasure;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.meltavio.framework.net.Callback;
import com.meltavio.framework.object.ObjectCursor;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.ImageUtils;
import com.meltavio.freelance.engine.net.job.JobSignListController;
import com.meltavio.freelance.ui.dialog.CallDialog;
import com.meltavio.freelance.ui.holder.treasure.CellViewHolder;
import com.meltavio.freelance.util.CardBoardUtil;
import com.meltavio.freelance.widget.SqlRecyclerAdapter;
import com.plugin.widget.face.Cardboard;
import com.plugin.widget.provider.DividerDecoration;
import com.plugin.widget.provider.SuperLinearLayoutManager;

public class JobSignActivity extends BsfActivity {

	private static final String INTENT_JOB_ID = "jobId";
	
	/**
	 * Created with the activity, so the adapter and the paging in onEnd share one cache and one
	 * request sequence.
	 */
	JobSignListController controller = new JobSignListController();
	
	public static Intent makeIntent(Context context, long jobId) {
		Intent intent = new Intent(context, JobSignActivity.class);
		intent.putExtra(INTENT_JOB_ID, jobId);
		return intent;
	}
	
	@Override
	protected void createContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_job_sign_list);
		initNavigationBar(R.id.navigationBar);
		getActionBarProxy().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.sign_list);
		
		// A missing extra yields 0, which is still passed to the controller.
		long jobId = getIntent().getLongExtra(INTENT_JOB_ID, 0);
		controller.setJobId(jobId);
		
		final Cardboard cardBoard = (Cardboard) findViewById(R.id.cardboard);
		SuperLinearLayoutManager manager = new SuperLinearLayoutManager(this);
		manager.setCardBoard(cardBoard);
		Drawable drawable = ImageUtils.getDrawable(this, R.drawable.divider_horizontal);
		DividerDecoration dividerDecoration = new DividerDecoration(drawable);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(manager);
		recyclerView.addItemDecoration(dividerDecoration);
		
		// The adapter is built on the controller's cache cursor, the same one the requests fill.
		MyAdapter adapter = new MyAdapter(controller.getCache());
		recyclerView.setAdapter(adapter);
		
		controller.setCallback(new Callback<ObjectCursor<User>>() {
			@Override
			public void onSuccess(ObjectCursor<User> cache) {
				// On success the cardboard is set to state 0; on error the response code is mapped
				// to a state through CardBoardUtil.
				cardBoard.setState(0);
			}
			
			@Override
			public void onError(int code, String message) {
				CardBoardUtil.setState(cardBoard, code);
			}
		});
		
		controller.createRequest(getRequestContainer());
	}
	
	private class MyAdapter extends SqlRecyclerAdapter<User, CellViewHolder>{
		public MyAdapter(ObjectCursor<User> cursor) {
			super(cursor);
		}
		
		@Override
		protected CellViewHolder createDataHolder(ViewGroup parent) {
			CellViewHolder viewHolder = CellViewHolder.newInstance(parent, new CellViewHolder.OnCellListener() {
				@Override
				public void onClick(User master) {
					Intent intent = TreasureDetailActivity.makeIntent(JobSignActivity.this,
							master.getId(), master.getFavoriteFlag(), master.getType());
					startActivity(intent);
				}
				@Override
				public void onCall(User master) {
					// Rows without a mobile number ignore the call action.
					if (!TextUtils.isEmpty(master.getMobile())) {
						CallDialog dialog = new CallDialog();
						dialog.setMobile(master.getMobile());
						dialog.setTreasureId(master.getId());
						dialog.setTreasureName(master.getName());
						dialog.setCallType(0);
						// The user's id is passed as both the treasure id and the work id.
						dialog.setWorkId(master.getId());
						showDialog(dialog, "call");
					}
				}
			});
			return viewHolder;
		}
		
		@Override
		protected void onEnd() {
			super.onEnd();
			// Reaching the end of the list hands the controller's next-page request to putRequest
			// after the base handling.
			putRequest(controller.next());
		}
		
		@Override
		protected String endMsg() {
			return "没有更多了";
		}
	}
}
