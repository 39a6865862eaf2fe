/*
 * Runs a full-screen popup with one checkable entry that toggles the JobFilter's person-certify
 * flag. A tap flips the flag, notifies the FilterTransfer, updates the title view's filter mark
 * and dismisses the popup. preShow checks the title view and dismissal unchecks it.
 */
package com.meltavio.freelance.ui.job;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;

import com.meltavio.freelance.R;
import com.meltavio.freelance.widget.FilterTextView;
import com.meltavio.tool.InflaterUtils;

public class CertifyPopup extends PopupWindow {
    private final FilterTransfer transfer;
    private final JobFilter filter;
    private final FilterTextView titleView;

    /**
     * filter and titleView must be non-null, because both are used without checks; transfer may be
     * null.
     */
    public CertifyPopup(Context context, FilterTransfer transfer, JobFilter filter, final FilterTextView titleView) {
        super(context);
        this.transfer = transfer;
        this.filter = filter;
        this.titleView = titleView;
        // A filter restored with the screen is marked at once.
        titleView.setFilter(filter.isPersonCertify());

        View root = InflaterUtils.inflate(context, R.layout.popup_treasure_sort);
        setContentView(root);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Not focusable and not touchable outside; only the back layout or a choice closes the
        // popup.
        setFocusable(false);
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        Drawable drawable = ResourcesCompat.getDrawable(resources, android.R.color.transparent, theme);
        setBackgroundDrawable(drawable);
        setOutsideTouchable(false);

        View back = root.findViewById(R.id.layout_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final ViewGroup group = (ViewGroup) root.findViewById(R.id.layout_content);
        // Posted, so the entry is added after construction on the current thread's looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                addView(group);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                titleView.setChecked(false);
            }
        });
    }

    public void preShow() {
        titleView.setChecked(true);
    }

    /**
     * Runs after the filter has already been changed, so the transfer and the title mark both see
     * the new value.
     */
    private void change() {
        if (transfer != null) {
            transfer.filterChange();
        }
        titleView.setFilter(filter.isPersonCertify());
        dismiss();
    }

    private void addView(ViewGroup viewGroup) {
        final CheckedTextView textView = (CheckedTextView) InflaterUtils.inflate(viewGroup, R.layout.item_filter_check);
        textView.setText("个人认证");
        // Starts from the filter's value, which keeps the view and the filter in step.
        textView.setChecked(filter.isPersonCertify());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value is taken from the view's current state and written to both, so the
                // two stay equal as long as they started equal.
                boolean isCheck = textView.isChecked();
                textView.setChecked(!isCheck);
                filter.setPersonCertify(!isCheck);
                change();
            }
        });
        viewGroup.addView(textView);
    }

}
