/*
 * A full-screen popup that lists pay types as filter choices, with a fixed "all" entry first.
 * Picking an entry writes it into the shared JobFilter, notifies the FilterTransfer if the choice
 * changed, updates the title view's text and filter mark, and closes the popup. preShow marks the
 * title view checked, and dismissing unchecks it, so the two bracket each showing. The list rows
 * are built on a later message-loop pass, while the title reflects the filter's current choice
 * right away.
 */
package com.meltavio.freelance.ui.job;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.dao.common.PayTypeDao;
import com.meltavio.freelance.domain.common.PayType;
import com.meltavio.freelance.widget.FilterTextView;
import com.meltavio.tool.InflaterUtils;

import java.util.List;

/**
 * <code>SalaryPopup</code>
 *
 */
public class SalaryPopup extends PopupWindow {
    /**
     * A sentinel for "no pay type filter". Its id of 0 makes changeTo show the unit as the title,
     * and it is compared by reference to decide the filter mark.
     */
    private static final PayType TYPE_ALL = new PayType();
    static {
        TYPE_ALL.setId(0L);
        TYPE_ALL.setUnit("待遇");
        TYPE_ALL.setRemark("不限");
    }

    private final FilterTransfer transfer;
    private final JobFilter filter;
    private final FilterTextView titleView;

    public SalaryPopup(
            Context context, FilterTransfer transfer, JobFilter filter, FilterTextView titleView) {
        super(context);
        this.transfer = transfer;
        this.filter = filter;
		this.titleView = titleView;

        final View view = InflaterUtils.inflate(context, R.layout.popup_treasure_sort);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup takes no focus and ignores outside touches; it is closed only by the back area
        // or by choosing an entry.
        setFocusable(false);

        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        Drawable drawable = ResourcesCompat.getDrawable(resources, android.R.color.transparent,	theme);

        setBackgroundDrawable(drawable);
        setOutsideTouchable(false);

        View back = view.findViewById(R.id.layout_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.layout_content);
        // Posted to the current thread's Handler, so the rows are built after the constructor
        // returns. The sentinel goes first, followed by the stored pay types in query order.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                List<PayType> payTypes = PayTypeDao.getInstance().queryAll();
                addView(viewGroup, TYPE_ALL);
                for (PayType type : payTypes) {
                    addView(viewGroup, type);
                }
            }
        });

        // The initial title comes from the filter. With no pay type yet set, null differs from
        // TYPE_ALL, so the filter is set to TYPE_ALL and filterChange fires at construction. With
        // an existing type, the same instance is passed in, so nothing fires.
        if (filter.getPayType() == null) {
            changeTo(TYPE_ALL);
        } else {
            changeTo(filter.getPayType());
        }

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleView.setChecked(false);
            }
        });

	}

    private void addView(ViewGroup viewGroup, PayType type) {
        TextView textView = (TextView) InflaterUtils.inflate(viewGroup, R.layout.item_filter);
        textView.setText(type.getRemark());
        // The row's tag carries its PayType so the shared click handler can recover which entry
        // was chosen.
        textView.setTag(type);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayType type = (PayType) v.getTag();
                changeTo(type);
                dismiss();
            }
        });
        viewGroup.addView(textView);
    }

    public void preShow() {
        titleView.setChecked(true);
    }

    private void changeTo(PayType payType) {
        // Compared by reference, so choosing the instance already in the filter fires no
        // filterChange. The title and the filter mark below are refreshed either way.
        if (filter.getPayType() != payType) {
            filter.setPayType(payType);
            if (transfer != null) {
                transfer.filterChange();
            }
        }

        // Any type with id 0, such as the sentinel, shows its unit as the title; every other type
        // shows its remark.
        if (payType.getId() == 0L) {
            titleView.setText(payType.getUnit());
        } else {
            titleView.setText(payType.getRemark());
        }
        // The filter mark is on for every choice except the sentinel instance itself.
        titleView.setFilter(payType != TYPE_ALL);
    }

}
