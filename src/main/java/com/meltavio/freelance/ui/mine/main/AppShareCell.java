/*
 * Menu cell that stores the User given to init and, on a tap, starts ShareAppActivity through the
 * view's context. The User's fields are never read; only a non-null value lets taps through.
 */
package com.meltavio.freelance.ui.mine.main;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.ui.me.ShareAppActivity;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;

/**
 * Tapping opens the share-the-app screen.
 */
public class AppShareCell extends IosCellLayout implements UserFace {

    public AppShareCell(Context context) {
        super(context);
    }

    public AppShareCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppShareCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Installed after inflation, so this listener replaces any that was set on the view earlier.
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
                intent.setClass(getContext(), ShareAppActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Non-null after init; the tap handler only tests it against null.
     */
    private User user;

    /**
     * A null argument disables taps again.
     */
    @Override
    public void init(User user) {
        this.user = user;
    }
}
