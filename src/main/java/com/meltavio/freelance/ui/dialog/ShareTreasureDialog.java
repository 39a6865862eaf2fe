/*
 * Builds a four-entry share list in which each entry is an icon followed by a service name. A tap
 * reports its position to an optional OnShareListener, and nothing happens when no listener is
 * set.
 */
package com.meltavio.freelance.ui.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseAlertDialog;
import com.meltavio.framework.text.VerticalImageSpan;
import com.meltavio.freelance.R;
import com.meltavio.freelance.engine.ImageUtils;

public class ShareTreasureDialog extends BaseAlertDialog {

    OnShareListener onShareListener;

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    @Override
    protected void initBuilder(AlertDialog.Builder builder) throws Exception {
        builder.setTitle("分享");
        CharSequence[] items = new CharSequence[4];
        items[0] = build("QQ", R.drawable.ic_qq_max);
        items[1] = build("QQ空间", R.drawable.ic_q_zone);
        items[2] = build("微信", R.drawable.ic_wechat_max);
        items[3] = build("朋友圈", R.drawable.ic_firends);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onShareListener != null){
                    // which is the index into items, so 0 is the first entry built above and 3 the
                    // last.
                    onShareListener.onShare(which);
                }
            }
        });
    }


    private CharSequence build(String name, int icon) {
        // The leading "1" is a placeholder that the span over [0, 1) replaces with the icon; the
        // two spaces leave a gap before the name.
        SpannableString spannableString = new SpannableString("1  " + name);
        // The icon is loaded through ImageUtils with a 0.5f factor and then wrapped in a
        // VerticalImageSpan.
        Drawable drawable = ImageUtils.getDrawable(getActivity(), icon, 0.5f);
        VerticalImageSpan verticalImageSpan = new VerticalImageSpan(drawable);
        spannableString.setSpan(verticalImageSpan, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    public interface OnShareListener {
        /**
         *
         * @param which position starting at 0
         */
        void onShare(int which);
    }
}
