/*
 * Shows a pay screen for the order passed in the ORDER extra. The pay button raises a loading
 * dialog tagged "loading" and sends a PayOrderController request. The callback dismisses that
 * dialog on both outcomes. On success the activity also returns RESULT_OK and finishes, but only
 * when the forDetail extra was true; otherwise it stays open.
 */
package com.meltavio.freelance.ui.common;

import android.os.Bundle;
import android.view.View;

import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.engine.domain.order.OrderDetail;
import com.meltavio.freelance.engine.net.order.PayOrderController;
import com.meltavio.freelance.ui.dialog.LoadingDialog;

public class WxPayActivity extends BsfActivity {

    public static final String ORDER = "order";

    /**
     * Read from the ORDER extra; paySure reads its id, so it must be present when the button is
     * tapped.
     */
    OrderDetail order;

    private boolean forDetail = false;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(com.meltavio.freelance.R.layout.activity_common_pay);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        setTitle("订单支付");
        order = getIntent().getParcelableExtra(ORDER);
        // When false, a successful payment leaves this screen open with the dialog dismissed.
        forDetail = getIntent().getBooleanExtra("forDetail", false);
        findViewById(R.id.button_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog loadingDialog = new LoadingDialog();
                // The "loading" tag must match the dismiss calls in paySure's callback.
                showDialog(loadingDialog, "loading");
                // The fee is fixed in this click handler; it is not read from the order.
                paySure(1.00);
            }
        });
    }

    private void paySure(double fee) {


        PayOrderController payOrderController = new PayOrderController();
        payOrderController.setFee(fee);
        payOrderController.setOrderId(order.getId());
        payOrderController.setCallback(new Callback<Object>() {
            @Override
            public void onSuccess(Object cache) {
                if (forDetail) {
                    setResult(RESULT_OK);
                    finish();
                }
                dismiss("loading");
            }

            @Override
            public void onError(int errorNo, String error) {
                // 1000: network error
                if (errorNo == 1000) {
                    // Network errors show a generic message; other errors show the callback's
                    // error text as it is.
                    showShortToast(getString(com.meltavio.freelance.R.string.msg_net_error));
                } else {
                    showShortToast(error);
                }
                dismiss("loading");
            }
        });
        putRequest(payOrderController);

    }

}
