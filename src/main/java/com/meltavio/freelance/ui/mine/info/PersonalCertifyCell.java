/*
 * Shows the user's personal certification status and opens PersonalCertifyActivity when tapped,
 * without waiting for a result. init(User) picks a label, a text colour and setState flags from
 * the User's certification. A null certification is handled here, whereas the other cells
 * dereference it directly.
 */
package com.meltavio.freelance.ui.mine.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.text.VerticalImageSpan;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.ImageUtils;
import com.meltavio.freelance.ui.mine.PersonalCertifyActivity;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;
import com.meltavio.tool.AppCompat;

public class PersonalCertifyCell extends IosCellLayout implements UserFace, ActivityFace {
    public PersonalCertifyCell(Context context) {
        super(context);
    }

    public PersonalCertifyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalCertifyCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView textView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        textView = (TextView) findViewById(R.id.textView_identification);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does nothing until init(BaseActivity) has supplied the host.
                if (activity != null) {
                    Intent intent = new Intent(getContext(), PersonalCertifyActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
    }


    private BaseActivity activity;

    @Override
    public void init(BaseActivity activity) {
        this.activity = activity;
    }

    private User user;

    @Override
    public void init(User user) {
        // Must run after inflation, since showPersonalCertify writes to textView.
        this.user = user;

        showPersonalCertify();
    }

    private void showPersonalCertify() {
        // A missing certification gets the plain uncertified label and setState(true, true); the
        // text colour is left as it was.
        if (user.getCertification() == null) {
            textView.setText("未认证");
            setState(true, true);
        } else if (!user.getCertification().isPersonal()) {
            // The secondary colour is set for every uncertified state first; personal state 1 then
            // overrides it with the tertiary colour.
            textView.setTextColor(AppCompat.getColor(getResources(), R.color.app_secondary, getContext().getTheme()));
            if (user.getCertification().getPersonalState() == 1) {
                textView.setText("认证中");
                textView.setTextColor(AppCompat.getColor(getResources(), R.color.textColorTertiary, getContext().getTheme()));
            } else if (user.getCertification().getPersonalState() == 3) {
                textView.setText("认证失败");
            } else {
                // the first character is replaced by the icon span
                SpannableString spannableString = new SpannableString("1 未认证");
                // Reached for any personal state other than 1 and 3. The drawable becomes a
                // VerticalImageSpan over index 0 to 1, so the space and label after it stay as
                // text.
                Drawable drawable = ImageUtils.getDrawable(getContext(), R.mipmap.ic_certify_fail);
                CharacterStyle imageSpan = new VerticalImageSpan(drawable);
                spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            }
            // All uncertified cases share setState(true, true), the same as a null certification.
            setState(true, true);
        } else {
            // Only a personally certified user gets setState(false, false) and the tertiary
            // colour.
            setState(false, false);
            textView.setText("已认证");
            textView.setTextColor(AppCompat.getColor(getResources(), R.color.textColorTertiary, getContext().getTheme()));
        }
    }
}
