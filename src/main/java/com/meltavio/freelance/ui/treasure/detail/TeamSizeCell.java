/*
 * Row view that shows a foreman's team size and hides itself for any other user type.
 * onFinishInflate binds the text view that init fills.
 */
package com.meltavio.freelance.ui.treasure.detail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.dataitem.UserPost;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;

public class TeamSizeCell extends LinearLayoutCompat implements UserFace{
	private TextView textView;

	public TeamSizeCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public TeamSizeCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TeamSizeCell(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		textView = (TextView) findViewById(R.id.textView_teamSize);
	}

	@Override
	public void init(User src) {
		if(src.getType() != UserPost.TYPE_FOREMAN.post)
			setVisibility(GONE);
		else {
			setVisibility(VISIBLE);
			// UiUtil.showPeopleCount writes the service's team size into the text view. Visibility
			// is set on every call, so the row follows whichever user was passed last.
			UiUtil.showPeopleCount(textView, src.getService().getTeamSize());
		}
	}

}
