/*
 * Shows the service's pay type and expected pay and lets the user change them. A tap, once
 * init(BaseActivity) and init(User) have run, asks PayInfoUtil for a new pay type and amount. The
 * callback compares these with the stored values and sends an UpdateExpectPayController request
 * behind a loading dialog only when something changed. The user's service and the label are
 * updated only on success. checkValue reports a missing pay type with a snackbar.
 */
package com.meltavio.freelance.ui.service.cell;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.Service;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.PayType;
import com.meltavio.freelance.net.service.UpdateExpectPayController;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.ui.util.PayInfoUtil;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;

import java.text.DecimalFormat;

public class SalaryCell extends IosCellLayout implements ActivityFace, UserFace, CheckFace
{
    /**
     * Formats pay with at most two decimals and no grouping, so comparisons ignore differences
     * past the second decimal: 12.344 and 12.34 both format as "12.34".
     */
    static final DecimalFormat df = new DecimalFormat("#####.##");

    private BaseActivity activity;
    private User user;
    private TextView textView;

    public SalaryCell(Context context)
    {
        super(context);
    }

    public SalaryCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SalaryCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        textView = (TextView)findViewById(R.id.textView_salary);
        setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (activity != null && user != null) {
                click();
            }
        }
    };


    private void click()
    {

        PayInfoUtil.request(activity, new PayInfoUtil.OnPayInfoProxy()
        {
            @Override
            public void payInfo(final PayType payType, final double pay)
            {
                boolean change = false;
                PayType old = user.getService().getPayType();
                String oldExpectPay= df.format(user.getService().getExpectPay());

                // For the "面议" pay type the amount plays no part, so only a change of pay type id
                // counts. Any other type also counts a change of the formatted amount; for
                // example, the same id with 3000 against a stored 3000.5 gives "3000" versus
                // "3000.5", which is a change.
                if (TextUtils.equals(payType.getRemark(), "面议")){
                   if (old ==null || old.getId() != payType.getId()){
                      change =  true;
                   }
                }else {
                    String expectPay = df.format(pay);
                    if (old ==null || old.getId() != payType.getId() || !TextUtils.equals(expectPay, oldExpectPay)){
                        change =  true;
                    }
                }

                if (change){
                    final LoadingDialog loadingDialog = new LoadingDialog();
                    activity.showDialog(loadingDialog, "loading");

                    UpdateExpectPayController controller = new UpdateExpectPayController();
                    // The amount from PayInfoUtil is sent as is, including for "面议".
                    controller.setExpectPay(pay);
                    controller.setPayType(payType.getId());
                    controller.setCallback(new Callback<Object>()
                    {
                        @Override
                        public void onSuccess(Object cache)
                        {
                            // Local state changes only after the server accepts, so a failed
                            // request leaves the old pay stored and shown.
                            user.getService().setPayType(payType);
                            user.getService().setExpectPay(pay);
                            UiUtil.showPay(payType, pay, textView, "");
                            loadingDialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onError(int code, String message)
                        {
                            UiUtil.showNetError(activity, code, message);
                            loadingDialog.dismissAllowingStateLoss();
                        }
                    });
                    controller.createRequest(activity.getRequestContainer() );
                }
            }
        });

    }

    @Override
    public void init(BaseActivity src)
    {
        this.activity = src;
    }

    @Override
    public void init(User src)
    {
        this.user = src;
        Service strongService = user.getService();
        // Must come after onFinishInflate, since it writes straight into textView.
        UiUtil.showPay(strongService.getPayType(), strongService.getExpectPay(), textView, "");
    }
    

    @Override
    public boolean checkValue(View view)
    {
        // Only the pay type is required; an expected pay of zero passes.
        if (user.getService().getPayType() == null){
            Snackbar.make(view, textView.getHint() , Snackbar.LENGTH_SHORT)
                    .setAction(getResources().getString(R.string.select), onClickListener).show();

            return  false;

        }
        return  true;
    }
}
