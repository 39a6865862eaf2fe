/*
 * Shows a user's expected pay by passing the service's pay type and expected amount to
 * UiUtil.showPay, which writes into textView_salary; the cell never changes its own visibility.
 */
package com.meltavio.freelance.ui.treasure.detail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;

public class SalaryCell extends LinearLayoutCompat implements UserFace {

    private TextView textView;

    public SalaryCell(Context context) {
        super(context);
    }

    public SalaryCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SalaryCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.textView = (TextView) findViewById(R.id.textView_salary);
    }

    @Override
    public void init(User src) {
        // The empty final argument is passed as it is; all formatting happens inside showPay.
        UiUtil.showPay(src.getService().getPayType(), src.getService().getExpectPay(), textView, "");
    }
}
