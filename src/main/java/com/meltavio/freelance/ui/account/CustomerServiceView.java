/*
 * A TextView that turns each match of a fixed phrase in its text into a link that calls the
 * customer-service number held in LocalConfig. Empty text, or text without the phrase, is passed
 * to the superclass unchanged.
 */
package com.meltavio.freelance.ui.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.meltavio.freelance.local.LocalConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomerServiceView extends AppCompatTextView {
    /**
     * Literal pattern with no regex metacharacters, so matches are exact occurrences of the
     * phrase.
     */
    private static final Pattern pattern = Pattern.compile("联系客服");

    public CustomerServiceView(Context context) {
        super(context);
    }

    public CustomerServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerServiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!TextUtils.isEmpty(text)) {
            SpannableString build = new SpannableString(text);
            Matcher m = pattern.matcher(text);
            boolean find = false;
            // Each occurrence gets its own span. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
            // either edge out of the link.
            while (m.find()) {
                find = true;
                int start = m.start();
                int end = m.end();
                CustomerServiceSpan span = new CustomerServiceSpan();
                build.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (find) {
                super.setText(build, type);
                // ClickableSpan only gets taps when a LinkMovementMethod is set, and it is
                // installed only when at least one match exists.
                setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                super.setText(text, type);
            }
        } else {
            super.setText(text, type);
        }
    }

    private static class CustomerServiceSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // The number is read at click time, so a number updated after setText is still used.
            String mobile = LocalConfig.getInstance().getCustomerService().getNumber();
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
            // ACTION_CALL dials directly; exceptions from startActivity, such as a missing call
            // permission, are caught and only printed.
            try {
                widget.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
