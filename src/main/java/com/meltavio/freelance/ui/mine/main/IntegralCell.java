/*
 * Cell that keeps the User given to init and, when tapped, starts IntegralListActivity from the
 * view's context. The stored user works only as a flag. The intent carries no extras, so the
 * opened screen gets no data from it.
 */
package com.meltavio.freelance.ui.mine.main;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.ui.integral.IntegralListActivity;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;

/**
 * Tapping opens the points history.
 */
public class IntegralCell extends IosCellLayout implements UserFace {

    public IntegralCell(Context context) {
        super(context);
    }

    public IntegralCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntegralCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Attaches the tap handler once inflation is done, replacing any click listener set on the
     * view before.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until init(User) has run.
                if (user == null)
                    return;
                Intent intent = new Intent();
                intent.setClass(getContext(), IntegralListActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Non-null once init has run; only the tap guard reads it.
     */
    private User user;

    /**
     * Giving null here makes later taps do nothing.
     */
    @Override
    public void init(User user) {
        this.user = user;
    }
}
