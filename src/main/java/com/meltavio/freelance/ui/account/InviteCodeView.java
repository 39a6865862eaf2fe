/*
 * A layout that holds an invite-code field and a button that opens the integral-rule help page in
 * WebActivity. Both children are looked up in onFinishInflate, so they exist only when the view is
 * inflated from XML that contains those ids.
 */
package com.meltavio.freelance.ui.account;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.meltavio.freelance.R;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.ui.common.WebActivity;

public class InviteCodeView extends RelativeLayout {
    /**
     * Null until onFinishInflate runs; getInvite checks for this.
     */
    EditText editTextInvite;
    View buttonProfile;

    public InviteCodeView(Context context) {
        super(context);
    }

    public InviteCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InviteCodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editTextInvite = (EditText) findViewById(R.id.editText_invite);
        buttonProfile = findViewById(R.id.button_profile);
        // WebActivity gets its title and page address through the "activity_title" and "input"
        // extras.
        buttonProfile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), WebActivity.class);
                intent.putExtra("activity_title", getContext().getString(R.string.integral_rule));
                // The help path is turned into a full address by UrlPathUtils.iconPath.
                intent.putExtra("input", UrlPathUtils.iconPath("/admin/help/queryIntegralRule"));
                getContext().startActivity(intent);
            }
        });
    }

    public String getInvite() {
        // Returns "" before inflation; otherwise it returns the raw text, untrimmed.
        return editTextInvite == null ? "" : editTextInvite.getText().toString();
    }
}
