/*
 * Lists pay types by their remark and turns a pick into a pay type plus an amount for the proxy. A
 * type whose remark equals "面议" reports an amount of 0 at once. Any other type opens a
 * SalaryDialog in that type's unit and reports the amount typed there when it is confirmed.
 */
package com.meltavio.freelance.ui.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseAlertDialog;
import com.meltavio.freelance.domain.common.PayType;

import java.util.List;

public class PayTypeDialog extends BaseAlertDialog {

    private List<PayType> payList;

    private OnPayInfoProxy proxy;

    public interface OnPayInfoProxy {
        void payInfo(PayType payType, double money);
    }

    public void setPayList(List<PayType> payList) {
        this.payList = payList;
    }

    public void setProxy(OnPayInfoProxy proxy) {
        this.proxy = proxy;
    }

    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is a list index, since the items are built in payList order.
            final PayType payType = payList.get(which);
            if (TextUtils.equals(payType.getRemark(),"面议")) {
                if (proxy != null) {
                    proxy.payInfo(payType, 0);
                }
            } else {
                final SalaryDialog salaryDialog = new SalaryDialog();
                // Starts empty rather than from any earlier amount.
                salaryDialog.setSalary("");
                salaryDialog.setUnit(payType.getUnit());
                salaryDialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (proxy != null) {
                            proxy.payInfo(payType, salaryDialog.getExpectPay());
                        }
                    }
                });
                showDialog(salaryDialog, "salary");
            }
        }
    };

    @Override
    protected void initBuilder(AlertDialog.Builder builder) throws Exception {
        // With no pay types the builder gets no items at all.
        if (payList == null || payList.size() == 0) {
            return;
        }
        String[] items = new String[payList.size()];
        int size = payList.size();
        for (int i = 0; i < size; i++) {
            items[i] = payList.get(i).getRemark();
        }
        builder.setItems(items, clickListener);
    }
}
