/*
 * Shows an image reporting a share outcome, chosen by type from the ok, cancel and error
 * constants. The dialog closes on a tap, or two seconds after it is resumed. onPause removes the
 * pending close, so every resume restarts the full two-second wait.
 */
package com.meltavio.freelance.ui.dialog;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseAlertDialog;
import com.meltavio.freelance.R;
import com.meltavio.tool.InflaterUtils;

public class ShareResultDialog extends BaseAlertDialog {
    public static final int TYPE_OK = 0;
    public static final int TYPE_ERROR = 2;
    public static final int TYPE_CANCEL = 1;
    /**
     * Read only in initBuilder, so setType must be called before the dialog builds its view.
     */
    private int type = TYPE_OK;
    private final Handler handler = new Handler();

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void initBuilder(AlertDialog.Builder builder) throws Exception {
        View view = InflaterUtils.inflate(getActivity(), R.layout.dialog_share_result);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        imageView.setImageResource(resourceForType(type));

        builder.setView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShareResultDialog.this.dismissAllowingStateLoss();
            }
        }, 2000);
    }

    @Override
    public void onPause() {
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    private int resourceForType(int type) {
        // Any value other than TYPE_ERROR or TYPE_CANCEL falls back to the success image.
        return type == TYPE_ERROR ? R.mipmap.ic_share_error : (type == TYPE_CANCEL ? R.mipmap.ic_share_cancel : R.mipmap.ic_share_ok);
    }
}
