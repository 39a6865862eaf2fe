/*
 * Lets the viewer report a user. The report button opens a ReportDialog. On confirm, the keyboard
 * is hidden, a loading dialog is shown, and the dialog's text and the user id are sent through
 * ReportController. The loading dialog is dismissed on success or error. Both init methods must
 * run before the button is tapped, because the click path uses the fragment and the user.
 */
package com.meltavio.freelance.ui.treasure.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;

import com.meltavio.framework.app.BaseFragment;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.net.treasure.ReportController;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.ui.dialog.ReportDialog;
import com.meltavio.freelance.util.FragmentFace;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.tool.InputUtil;

public class ReportCell extends LinearLayoutCompat implements UserFace , FragmentFace {

    private User treasure;

    private BaseFragment fragment;

    public ReportCell(Context context) {
        super(context);
    }

    public ReportCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findViewById(R.id.button_report).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final so the positive listener can read the opinion once the user confirms.
                final ReportDialog reportDialog = new ReportDialog();
                reportDialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The keyboard is hidden before the loading dialog appears.
                        InputUtil.hideInputWindow(fragment);
                        final LoadingDialog loadingDialog = new LoadingDialog();
                        fragment.showDialog(loadingDialog, "loading");
                        // The opinion text is read when the user confirms, not when the dialog is
                        // created.
                        String string = reportDialog.getOpinion();
                        ReportController controller = new ReportController();
                        controller.setProblem(string);
                        controller.setUserId(treasure.getId());
                        controller.setCallback(new Callback<Object>() {
                            @Override
                            public void onSuccess(Object cache) {
                                // Success only dismisses the loading dialog;
                                // dismissAllowingStateLoss avoids an exception if the fragment's
                                // state was already saved.
                                loadingDialog.dismissAllowingStateLoss();
                            }

                            @Override
                            public void onError(int code, String message) {
                                // On error the message is shown before the loading dialog is
                                // dismissed.
                                UiUtil.showNetError(fragment.getContext(), code, message);
                                loadingDialog.dismissAllowingStateLoss();
                            }
                        });
                        // The request is created against the fragment's request container.
                        controller.createRequest(fragment.getRequestContainer());
                    }
                });
                fragment.showDialog(reportDialog, "report");
            }
        });
    }

    @Override
    public void init(User src) {
        this.treasure = src;
    }

    @Override
    public void init(BaseFragment src) {
        this.fragment = src;
    }
}
