/*
 * A form cell for the service's past-project case text, shown only for the foreman service type. A
 * tap starts UpdateSuccessfulCaseActivity for a result with request code 0x73. Results reach the
 * cell only through the receiver returned by getOnResultReceive, which copies the "result" extra
 * into the user's service and the label. checkValue reports an empty case with a snackbar whose
 * action starts the same editor.
 */
package com.meltavio.freelance.ui.service.cell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.R;
import com.meltavio.freelance.dataitem.UserPost;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.ui.service.UpdateSuccessfulCaseActivity;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResult;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;

public class SuccessfulCaseCell extends IosCellLayout implements
		ActivityResult,
		ActivityFace,
		UserFace,
		ServiceTypeFace,
		CheckFace{

	private TextView textView;
	
	private BaseActivity activity;
	private User user;
	
	public SuccessfulCaseCell(Context context) {
		super(context);
	}

	public SuccessfulCaseCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SuccessfulCaseCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		textView = (TextView) findViewById(R.id.textView_successfulCase);
		setOnClickListener(onClickListener);
	}
	
	@Override
	public void init(BaseActivity src) {
		activity = src;
	}

	@Override
	public OnResultReceive getOnResultReceive() {
		return receive;
	}
	
	@Override
	public void init(User src) {
		user = src;
		textView.setText(src.getService().getOldProjectCase());
	}
	
	@Override
	public void init(int serviceType) {
		// Any type other than the foreman post hides the cell with GONE, so it takes no layout
		// space.
		if (UserPost.TYPE_FOREMAN.post != serviceType) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
	}
	@Override
	public boolean checkValue(View view) {
		boolean result = true;
		if (TextUtils.isEmpty(user.getService().getOldProjectCase())) {
			Snackbar.make(view, textView.getHint(), Snackbar.LENGTH_SHORT)
					.setAction(getResources().getString(R.string.edit), onClickListener)
					.show();
			result = false;
		}
		return result;
	}
	
	private final OnResultReceive receive = new OnResultReceive() {
		@Override
		public void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Both checks are needed: 0x73 matches the request started in onClick, and a result
			// other than RESULT_OK leaves the stored case untouched.
			if (resultCode == Activity.RESULT_OK && requestCode == 0x73) {
				String oldProject = data.getStringExtra("result");
				user.getService().setOldProjectCase(oldProject);
				textView.setText(oldProject);
			}
		}
	};
	
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Taps are ignored until both init methods have run.
			if (user != null &&
					activity != null) {
				Intent intent = UpdateSuccessfulCaseActivity.makeIntent(activity,
						user.getService().getOldProjectCase());
				activity.startActivityForResult(intent, 0x73);
			}
		}
	};
}
