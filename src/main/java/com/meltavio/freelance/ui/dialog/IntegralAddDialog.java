/*
 * Pops up a custom view showing an integral amount and a type text, and sends a local
 * INTEGRAL_CHANGE broadcast when it is built. Tapping anywhere on the view closes it. Each resume
 * also clears the REPORT notification and schedules an automatic close, which onPause cancels.
 * setIntegral and setType must be called before the builder runs.
 */
package com.meltavio.freelance.ui.dialog;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseAlertDialog;
import com.meltavio.freelance.R;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.tool.InflaterUtils;

public class IntegralAddDialog extends BaseAlertDialog {

    public IntegralAddDialog() {

    }

    private int integral;
    private String type;
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected void initBuilder(AlertDialog.Builder builder) throws Exception {

        View view = InflaterUtils.inflate(getActivity(), R.layout.dialog_integral_add);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        TextView textView = (TextView) view.findViewById(R.id.textView_integral);
        // String.format without a locale formats the number in the default locale.
        textView.setText(String.format("%d", integral));
        TextView textViewType = (TextView) view.findViewById(R.id.textView_type);
        textViewType.setText(type);

        builder.setView(view);
        // Sent each time initBuilder runs, so rebuilding the dialog sends it again.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(BroadcastUtils.INTEGRAL_CHANGE));
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel("REPORT", 0);
        // Each resume schedules the dismiss 3000 ms later; onPause removes it, so it never runs on
        // a detached fragment. dismissAllowingStateLoss lets it run even after the activity has
        // saved its state.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        }, 3000);
    }

    @Override
    public void onPause() {
        // A null token removes every pending callback on this handler, including the scheduled
        // dismiss.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }
}
