/*
 * Row view that shows the old project case text from a user's service data, only for users whose
 * type is the foreman post. onFinishInflate binds the text view that init later fills.
 */
package com.meltavio.freelance.ui.treasure.detail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.dataitem.UserPost;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.util.UserFace;

public class SuccessfulCaseCell extends LinearLayoutCompat implements UserFace{

	private TextView textView;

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
	}

	@Override
	public void init(User src) {
		// Any other user type hides the row. Visibility is set both ways, so a later init call
		// with another user shows or hides the row correctly.
		if(src.getType() != UserPost.TYPE_FOREMAN.post)
			setVisibility(GONE);
		else {
			setVisibility(VISIBLE);
			textView.setText(src.getService().getOldProjectCase());
		}
	}

}
