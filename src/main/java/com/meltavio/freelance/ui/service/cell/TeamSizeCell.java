/*
 * A form cell for the service's team size, visible only for the foreman type. A tap opens a
 * PeopleSizeDialog seeded with the current size. On confirm, upload sends the new size to the
 * server through UpdateTeamSizeController while a loading dialog shows. Only on success does it
 * write the size into the user's service and the label. A size equal to the stored one sends no
 * request, and checkValue flags an empty size with a snackbar that reopens the picker.
 */
package com.meltavio.freelance.ui.service.cell;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.dataitem.UserPost;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.entity.ResponseDTO;
import com.meltavio.freelance.net.service.UpdateTeamSizeController;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.ui.dialog.PeopleSizeDialog;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;

public class TeamSizeCell extends IosCellLayout implements
		ActivityFace,
		UserFace,
		ServiceTypeFace,
		CheckFace{

	private TextView textView;
	
	private BaseActivity activity;
	
	public TeamSizeCell(Context context) {
		super(context);
	}
	
	public TeamSizeCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TeamSizeCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		textView = (TextView) findViewById(R.id.textView_teamSize);
		setOnClickListener(onClickListener);
	}
	
	@Override
	public void init(BaseActivity src) {
		activity = src;
	}
	
	/**
	 * Set by init(User); upload, checkValue and the click listener all read the stored size
	 * through it.
	 */
	private User user;
	@Override
	public void init(User src) {
		user = src;
		showSize(user.getService().getTeamSize());
	}
	
	@Override
	public void init(int serviceType) {
		if (serviceType != UserPost.TYPE_FOREMAN.post) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * An empty or null size leaves the previous text or the hint in place; a size of "5" is shown
	 * as "5人".
	 */
	private void showSize(String size) {
		if (!TextUtils.isEmpty(size)) {
			textView.setText(String.format("%s人", size));
		}
	}
	
	private void upload(final String size) {
		String oldSize = user.getService().getTeamSize();
		// TextUtils.equals treats two nulls as equal, so picking the stored size again sends
		// nothing.
		if (!TextUtils.equals(oldSize, size)) {
			final LoadingDialog loadingDialog = new LoadingDialog();
			activity.showDialog(loadingDialog, "loading");
			UpdateTeamSizeController controller = new UpdateTeamSizeController();
			controller.setTeamScale(size);
			controller.setCallback(new Callback<ResponseDTO>() {
				@Override
				public void onSuccess(ResponseDTO cache) {
					// The local value changes only after the server accepts it; on error the old
					// size stays shown.
					user.getService().setTeamSize(size);
					showSize(size);
					// dismissAllowingStateLoss avoids the IllegalStateException that dismiss would
					// throw if the callback arrives after the activity saved its state.
					loadingDialog.dismissAllowingStateLoss();
				}
				@Override
				public void onError(int code, String message) {
					UiUtil.showNetError(activity, code, message);
					loadingDialog.dismissAllowingStateLoss();
				}
			});
			controller.createRequest(activity.getRequestContainer());
		}
	}
	
	@Override
	public boolean checkValue(View view) {
		boolean result = true;
		if (TextUtils.isEmpty(user.getService().getTeamSize())) {
			Snackbar.make(view, textView.getHint(), Snackbar.LENGTH_SHORT)
					.setAction(getResources().getString(R.string.edit), onClickListener)
					.show();
			result = false;
		}
		return result;
	}
	
	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (activity != null &&
					user != null) {
				final PeopleSizeDialog sizeDialog = new PeopleSizeDialog();
				sizeDialog.setOldSize(user.getService().getTeamSize());
				sizeDialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The size is read from the dialog when the positive button is pressed,
						// which is why sizeDialog is final and captured by this listener.
						String size = sizeDialog.getStringSize();
						upload(size);
					}
				});
				activity.showDialog(sizeDialog, "PeopleSize");
			}
		}
	};
}
