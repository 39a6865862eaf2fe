package com.meltavio.freelance.ui.project;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.meltavio.framework.app.BaseFragment;
import com.meltavio.framework.net.Callback;
import com.meltavio.framework.object.ObjectCursor;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.ProjectCase;
import com.meltavio.freelance.engine.ImageUtils;
import com.meltavio.freelance.engine.net.project.ProjectListByUserController;
import com.plugin.widget.face.Cardboard;
import com.plugin.widget.provider.DividerDecoration;
import com.plugin.widget.provider.SuperLinearLayoutManager;

/**
 * Lists the project cases of the user whose id is set through setTreasureId.
 */
public class ProjectFragment extends BaseFragment {
	protected long treasureId;
	private ProjectListByUserController controller=new ProjectListByUserController();

	/**
	 * Must be called before the view is created, because createCurrView passes the id to the
	 * request.
	 */
	public void setTreasureId(long treasureId){
		this.treasureId=treasureId;
	}

	@Override
	protected void createCurrView(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_treasure_project);
		final Cardboard cardBoard=(Cardboard)findViewById(R.id.cardboard);
		FragmentAdapter adapter=new FragmentAdapter(this,(ObjectCursor<ProjectCase>) controller.getCache());
		adapter.setListener(new FragmentAdapter.OnAdapterListener() {
			@Override
			public void onNext() {
				putRequest(controller.next());
			}
		});
		SuperLinearLayoutManager layoutManager=new SuperLinearLayoutManager(getActivity());
		layoutManager.setCardBoard(cardBoard);
		DividerDecoration decoration=new DividerDecoration(ImageUtils.getDrawable(this, R.drawable.divider_horizontal));
		RecyclerView recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(decoration);
		controller.setUserId(treasureId);
		controller.setCallback(new Callback<ObjectCursor<ProjectCase>>() {
			@Override
			public void onError(int code, String msg) {
				// Code 1000 and all other errors put the board into different states.
				if(code==1000){
					cardBoard.setState(1);
				}else{
					cardBoard.setState(99);
				}
			}

			@Override
			public void onSuccess(ObjectCursor<ProjectCase> cache) {
				cardBoard.setState(0);
			}
		});
		putRequest(controller);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the cache cursor the adapter reads from, so nothing may read it after destroy.
		controller.getCache().close();
	}
}
