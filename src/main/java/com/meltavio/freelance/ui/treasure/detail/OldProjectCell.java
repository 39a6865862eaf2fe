/*
 * Shows the past-project description only when the user's type equals the post value of
 * UserPost.TYPE_MASTER, and hides the cell for every other user.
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

public class OldProjectCell extends LinearLayoutCompat implements UserFace {
    public OldProjectCell(Context context) {
        super(context);
    }

    public OldProjectCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OldProjectCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView textView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.textView_oldProject);
    }

    @Override
    public void init(User src) {
        // The Integer type is unboxed and compared with the post field; on a match the text comes
        // from the service's old project case.
        if (src.getType().intValue() != UserPost.TYPE_MASTER.post) {
            // Visibility is set in both branches, so binding this cell to a different user updates
            // it correctly.
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            textView.setText(src.getService().getOldProjectCase());
        }
    }
}
