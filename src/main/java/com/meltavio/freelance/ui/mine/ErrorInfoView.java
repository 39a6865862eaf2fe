/*
 * Shows a review opinion for a User, or fetches the user's details when there is none. init reads
 * the opinion from the given User. If it is empty, the text is hidden, the Cardboard goes to state
 * 3 and a GetDetailController request is sent; otherwise show fills in the text. The shared
 * callback handles the result of that request and of the retry started by tapping the Cardboard.
 * The destroy flag makes it ignore results that arrive after detach.
 */
package com.meltavio.freelance.ui.mine;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.net.information.GetDetailController;
import com.plugin.widget.face.Cardboard;

public class ErrorInfoView extends FrameLayout {
	private TextView textView;
	private Cardboard cardboard;
	/**
	 * init and the Cardboard click both give this same callback to a new controller. A response
	 * with a non-empty opinion ends in show; an empty opinion or an error leaves the Cardboard in
	 * state 3's successor, state 1.
	 */
	private Callback<User> callback = new Callback<User>() {
		
		@Override
		public void onSuccess(User cache) {
			if (!destroy) {
				String error = cache.getCertification().getPersonalOpinion();
				if (TextUtils.isEmpty(error)) {
					cardboard.setState(1);
				} else {
					show(error);
					cardboard.setState(98);
				}
			}
		}
		@Override
		public void onError(int code, String msg) {
			if (!destroy) {
				cardboard.setState(1);
			}
		}
	};
	
	
	public ErrorInfoView(Context context) {
		super(context);
	}
	

	public ErrorInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public ErrorInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ErrorInfoView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both children must exist in the inflated layout, because init and show use these fields
		// without checks and so must run after inflation.
		textView = (TextView) findViewById(R.id.textView);
		cardboard = (Cardboard) findViewById(R.id.cardboard_error);
		cardboard.setCardClickListener(new Cardboard.OnClickListener() {
			@Override
			public void onClick(Cardboard cardboard, int state) {
				textView.setVisibility(View.GONE);
				cardboard.setState(3);
				GetDetailController controller = new GetDetailController();
				controller.setCallback(callback);
				controller.createRequest(null);
			}
		});
	}
	
	// set while detached so late request results leave the view alone
	private boolean destroy;
	
	
	

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		destroy = false;
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		destroy = true;
	}


	public void init(User user) {
		// Example: an opinion of "blurry photo" is shown after the fixed label and sets state 98.
		// An empty or null opinion hides the text and starts a new request instead.
		String error = user.getCertification().getPersonalOpinion();
		if (TextUtils.isEmpty(error)) {
			textView.setVisibility(View.GONE);
			cardboard.setState(3);
			GetDetailController controller = new GetDetailController();
			controller.setCallback(callback);
			controller.createRequest(null);
		} else {
			show(error);
		}
	}
	
	private void show(String error) {
		textView.setVisibility(View.VISIBLE);
		textView.setText(String.format("审核:%s", error));
		cardboard.setState(98);
	}
}
