/*
 * A tappable form cell that shows the start-work value stored on the user's service record and
 * lets the user edit it. The host calls init(BaseActivity) and init(User) after inflation, and
 * init(User) fills the label. A tap opens a StartWorkDialog, and its change callback writes the
 * new value into the same service object and redraws the label. checkValue lets the host validate
 * the form: an empty value shows a snackbar whose action reopens the dialog.
 */
package com.meltavio.freelance.ui.service.cell;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.ui.dialog.StartWorkDialog;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;

public class StartTimeCell extends IosCellLayout implements
		ActivityFace,
		UserFace,
		CheckFace{

	private TextView textView;
	
	private BaseActivity activity;
	private User user;

	public StartTimeCell(Context context) {
		super(context);
	}

	public StartTimeCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StartTimeCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Bound after inflation, so show() and checkValue() need onFinishInflate to have run
		// first.
		textView = (TextView) findViewById(R.id.textView_startWork);
		setOnClickListener(onClickListener);
	}
	
	private void show(String startWork) {
		textView.setText(startWork);
	}
	
	@Override
	public void init(BaseActivity src) {
		activity = src;
	}

	@Override
	public void init(User src) {
		user = src;
		show(user.getService().getStartWork());
	}
	
	@Override
	public boolean checkValue(View view) {
		boolean result = true;
		// Reads from the user object, so init(User) must already have been called; the label's
		// hint serves as the snackbar message.
		if (TextUtils.isEmpty(user.getService().getStartWork())) {
			Snackbar.make(view, textView.getHint(), Snackbar.LENGTH_SHORT)
					.setAction(getResources().getString(R.string.select), onClickListener)
					.show();
			result = false;
		}
		return result;
	}
	
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Taps before init(User) do nothing; init(BaseActivity) must also have run, because
			// activity is used without a check.
			if (user != null) {
				StartWorkDialog dialog = new StartWorkDialog();
				dialog.init(user.getService().getStartWork(),
						user.getBirthday());
				dialog.setContainer(activity.getRequestContainer());
				dialog.setOnChangeListener(new StartWorkDialog.OnChangeListener() {
					@Override
					public void onChange(String startWork) {
						// The edit goes straight into the user's service object, so the host sees
						// it without any result callback.
						user.getService().setStartWork(startWork);
						show(startWork);
					}
				});
				activity.showDialog(dialog, "startWork");
			}
		}
	};
}
