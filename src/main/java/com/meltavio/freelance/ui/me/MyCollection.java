/*
 * Shows the user's favorited items in a list backed by the cache cursor of a MyFavoriteController,
 * which queues its first request on creation and another whenever the adapter reports reaching its
 * end. The controller callback drives the cardboard view's state: 0 on success, 1 for error code
 * 1000 and 99 for any other error. Tapping a row, or picking the first long-press option, opens
 * TreasureDetailActivity for a result and remembers that row in detailObject; a RESULT_OK return
 * passes the row to controller.delete. The second long-press option sends a
 * CancelFavoriteController request and deletes the row only when that request succeeds. The call
 * button opens a CallDialog, but only for rows that have a mobile number.
 */
package com.meltavio.freelance.ui.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseAlertDialog;
import com.meltavio.framework.object.ObjectCursor;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.ImageUtils;
import com.meltavio.freelance.engine.net.me.MyFavorite.CancelFavoriteController;
import com.meltavio.freelance.engine.net.me.MyFavorite.MyFavoriteController;
import com.meltavio.freelance.ui.dialog.CallDialog;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.ui.holder.treasure.CellAllViewHolder;
import com.meltavio.freelance.ui.treasure.TreasureDetailActivity;
import com.meltavio.freelance.widget.SqlRecyclerAdapter;
import com.plugin.widget.face.Cardboard;
import com.plugin.widget.provider.DividerDecoration;
import com.plugin.widget.provider.SuperLinearLayoutManager;

public class MyCollection extends BsfActivity {
	private Cardboard cardboard;
	/**
	 * One controller is used for the whole screen: its cache feeds the adapter, next() supplies
	 * further page requests, and delete() removes rows after a cancel or a detail result.
	 */
	private MyFavoriteController controller=new MyFavoriteController();
	/**
	 * The row most recently opened in the detail screen, read back in onActivityResult. It is
	 * never cleared, so a result always applies to the last row opened.
	 */
	private User detailObject;
	@Override
	protected void createContentView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_collection);
		initNavigationBar(R.id.navigationBar);
		getActionBarProxy().setDisplayHomeAsUpEnabled(true);
		setTitle(getString(R.string.me_collection));

		cardboard = (Cardboard) findViewById(R.id.cardboard);
		LinearLayoutManager layoutManager = new SuperLinearLayoutManager(this,cardboard);
		DividerDecoration divider = new DividerDecoration(ImageUtils.getDrawable(this, R.drawable.divider_horizontal));//加分割线
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(divider);	
		
		// The adapter is built over the controller's cache before the request is queued, so it
		// starts from whatever the cache already holds; the cast assumes that cache holds User
		// rows.
		recyclerView.setAdapter(new MyAdapter((ObjectCursor<User>) controller.getCache()));
		
		// The callback is set before putRequest below so that the first response already updates
		// the cardboard.
		controller.setCallback(new com.meltavio.framework.net.Callback<ObjectCursor<User>>() {
			@Override
			public void onSuccess(ObjectCursor<User> cache) {
				cardboard.setState(0);
			}

			@Override
			public void onError(int code, String message) {
				if(code==1000){
					cardboard.setState(1);
				}else{
					cardboard.setState(99);
				}
			}
		});
		putRequest(controller);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both ways of opening the detail screen use request code 0, so only the result code and a
		// remembered row are checked here.
		if (resultCode==RESULT_OK&&detailObject!=null){
			controller.delete(detailObject);
		}
		
	}

	
	/**
	 * The item order matters: the long-press listener treats index 0 as the details option and
	 * index 1 as the cancel option, so reordering these strings means changing those checks too.
	 */
	public static class CancelDialog extends BaseAlertDialog {

		@Override
		protected void initBuilder(AlertDialog.Builder builder) throws Exception {
			String[] items = {"详情", "取消收藏"};
			builder.setItems(items, onItemListener);
		}
	}
	
   public class MyAdapter extends SqlRecyclerAdapter<User, CellAllViewHolder> {


       public MyAdapter(ObjectCursor<User> cursor) {
   		super(cursor);
       }


       /**
        * Each time the base adapter signals the end of the list, the next page request from the
        * controller is queued.
        */
       @Override
       protected void onEnd() {
   		super.onEnd();
   		putRequest(controller.next());
       }

       @Override
       protected CellAllViewHolder createDataHolder(ViewGroup parent) {
   		return CellAllViewHolder.newInstance(parent, new CellAllViewHolder.OnCellListener() {
   			@Override
   			public void onClick(User treasure) {
   				detailObject=treasure;
   				Intent intent = TreasureDetailActivity.makeIntent(MyCollection.this, treasure.getId(),treasure.getFavoriteFlag(),treasure.getType());
   				startActivityForResult(intent,0);
   			}

   			@Override
   			public void onCall(User treasure) {
				// TextUtils.isEmpty is true for both null and "", so tapping call on a row without
				// a number does nothing.
				if (!TextUtils.isEmpty(treasure.getMobile())){
					CallDialog dialog=new CallDialog();
					dialog.setMobile(treasure.getMobile());
					dialog.setTreasureId(treasure.getId());
					dialog.setTreasureName(treasure.getName());
					dialog.setCallType(0);
					// Both the treasure id and the work id are taken from the same getId() value.
					dialog.setWorkId(treasure.getId());
					showDialog(dialog,"call");
				}
   			}

   			@Override
   			public boolean onLongClick(User treasure) {
   				CancelDialog dialog=new CancelDialog();
   				dialog.setOnItemListener(new DialogInterface.OnClickListener() {
   					@Override
   					public void onClick(DialogInterface dialog, int which) {
   						if (which==0){
   							// This does the same as a plain tap, so a RESULT_OK from the detail
   							// screen removes this row as well.
   							detailObject=treasure;
   							Intent intent = TreasureDetailActivity.makeIntent(MyCollection.this, treasure.getId(),treasure.getFavoriteFlag(),treasure.getType());
   							startActivityForResult(intent,0);
   						}else if (which==1){
   							// The "loading" tag is dismissed in both callbacks below, so the
   							// dialog closes whether or not the cancel succeeds.
   							LoadingDialog loadingDialog=new LoadingDialog();
   							showDialog(loadingDialog,"loading");
   							CancelFavoriteController cancelFavoriteController = new CancelFavoriteController();
   							cancelFavoriteController.setUserId(treasure.getId());
							cancelFavoriteController.setCallback(new com.meltavio.framework.net.Callback<Object>() {
								@Override
								public void onSuccess(Object cache) {
									// The row is removed locally only after the server confirms.
									// On error the row stays and no message is shown.
									controller.delete(treasure);
									dismiss("loading");
								}
								@Override
								public void onError(int code, String message) {
									dismiss("loading");
								}
							});
							putRequest(cancelFavoriteController);
   						}
   					}
   				});
   				showDialog(dialog,"cancel");
   				// Returning true marks the long press as consumed.
   				return true;
   			}



   		});
       }

   }
}
