/*
 * Cell that stores the User passed to init and, when tapped, starts CandidateActivity with the
 * view's context. The user object serves only as a ready flag. Nothing in it is read, and a tap
 * before init does nothing.
 */
package com.meltavio.freelance.ui.mine.main;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.ui.me.CandidateActivity;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;

/**
 * Tapping opens the recommendation requests the user received.
 */
public class CandidateCell extends IosCellLayout implements UserFace {

    public CandidateCell(Context context) {
        super(context);
    }

    public CandidateCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CandidateCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The click listener is attached once inflation completes, and it replaces any listener set on
     * the view before then.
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
                intent.setClass(getContext(), CandidateActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Written only by init; the click guard is its only reader.
     */
    private User user;

    /**
     * Calling with null makes the cell ignore taps again.
     */
    @Override
    public void init(User user) {
        this.user = user;
    }
}
