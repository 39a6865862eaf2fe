/*
 * Shows a user's QQ and WeChat details through UiUtil.showSocial. Its boolean result sets the
 * cell's visibility and decides whether tapping the cell opens a SocialDialog for that user
 * through the host fragment.
 */
package com.meltavio.freelance.ui.treasure.detail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.BaseFragment;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.ui.dialog.SocialDialog;
import com.meltavio.freelance.util.FragmentFace;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;

public class SocialCell extends LinearLayoutCompat implements UserFace, FragmentFace {

    private TextView textView;

    private User treasure;

    /**
     * Result of the latest showSocial call; while it is false, taps do nothing.
     */
    private boolean show;

    private BaseFragment fragment;

    public SocialCell(Context context) {
        super(context);
    }

    public SocialCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        textView = (TextView) findViewById(R.id.textView_social);
        // The listener is on the whole cell, not only the text view.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (show) {
                    SocialDialog dialog = new SocialDialog();
                    dialog.setTreasure(treasure);
                    fragment.showDialog(dialog, "social");
                }
            }
        });
    }

    @Override
    public void init(User src) {
        this.treasure = src;
        // Example: when showSocial returns false, the cell becomes GONE and taps are ignored; when
        // it returns true, the cell is visible and a tap opens the dialog.
        this.show = UiUtil.showSocial(textView, src.getQq(), src.getWeChat());
        setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void init(BaseFragment src) {
        this.fragment = src;
    }
}
