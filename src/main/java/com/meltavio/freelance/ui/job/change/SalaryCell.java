/*
 * Picks and validates a job's pay. A tap hands the activity to PayInfoUtil.request, whose callback
 * stores the chosen pay type and amount in the dto and redraws the label through UiUtil.showPay.
 * init(JobInfoAddDTO) draws the same label from values already in the dto, and checkValue accepts
 * the dto once it has a pay type whose isValue is true.
 */
package com.meltavio.freelance.ui.job.change;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.common.PayType;
import com.meltavio.freelance.engine.dto.JobInfoAddDTO;
import com.meltavio.freelance.ui.util.PayInfoUtil;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.widget.IosCellLayout;

public class SalaryCell extends IosCellLayout implements ActivityFace,
        JobInfoAddFace, CheckFace {
    private BaseActivity activity;
    private JobInfoAddDTO dto;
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
        textView = (TextView) findViewById(R.id.textView_salary);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    // The callback reads the dto field when it fires, so init(JobInfoAddDTO) must
                    // have run before the pick completes.
                    PayInfoUtil.request(activity, new PayInfoUtil.OnPayInfoProxy() {
                        @Override
                        public void payInfo(PayType type, double pay) {
                            dto.setPayType(type);
                            dto.setPay(pay);
                            UiUtil.showPay(type, pay, textView, "");
                        }
                    });

                }
            }
        });
    }

    @Override
    public void init(JobInfoAddDTO dto) {
        this.dto = dto;
        UiUtil.showPay(dto.getPayType(), dto.getPay(), textView, "");
    }

    @Override
    public void init(BaseActivity src) {
        this.activity = src;
    }

    @Override
    public boolean checkValue(View view) {
        boolean is;

        PayType payType = dto.getPayType();
        // Only the pay type decides validity and the amount is not examined here, so a valid type
        // passes whatever the pay value is.
        if (null == payType || !payType.isValue()) {

            String msg = getResources().getString(R.string.msg_salary_lost);
            UiUtil.shortToast(getContext(), msg);
            is = false;
        } else {
            is = true;
        }

        return is;
    }


}
