/*
 * Displays the user's mobile number as a read-only row: no click listener is set, and
 * setState(false, false) is applied once the view is inflated. init(User) writes getMobile() into
 * the TextView, so it must come after inflation.
 */
package com.meltavio.freelance.ui.mine.info;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;

public class PhoneCell extends IosCellLayout implements UserFace {
    public PhoneCell(Context context) {
        super(context);
    }

    public PhoneCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView textView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        textView = (TextView) findViewById(R.id.textView_phone);

        // Set here rather than in init(User), so the state is fixed before any user is bound.
        setState(false, false);
    }

    private User user;

    @Override
    public void init(User user) {
        this.user = user;

        showPhone();
    }

    private void showPhone() {
        textView.setText(user.getMobile());
    }
}
