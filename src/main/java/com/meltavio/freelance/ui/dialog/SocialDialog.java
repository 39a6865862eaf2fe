/*
 * Lists a user's contact handles and copies the tapped one to the clipboard. setTreasure fills
 * mData with up to two pairs of kind and handle, QQ first and then WeChat, and skips empty ones.
 * initBuilder turns each pair into an icon-prefixed item in the same order, so a click position
 * indexes mData directly. setTreasure therefore has to run before the dialog builds, and a user
 * with neither handle yields an empty list.
 */
package com.meltavio.freelance.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.Pair;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseAlertDialog;
import com.meltavio.framework.text.VerticalImageSpan;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.ImageUtils;

import java.util.ArrayList;

public class SocialDialog extends BaseAlertDialog {
    static final int QQ = 0;
    static final int WeChat = 1;

    /**
     * first holds QQ or WeChat, and second holds the handle text that is shown and copied.
     */
    private ArrayList<Pair<Integer, String>> mData = new ArrayList<>();

    public void setTreasure(User treasure) {
        // Clearing first means a second call replaces the earlier user's entries instead of adding
        // to them.
        mData.clear();
        String qq = treasure.getQq();
        boolean hasQq = !TextUtils.isEmpty(qq);
        if (hasQq) {
            Pair<Integer, String> pair = new Pair<Integer, String>(QQ, qq);
            mData.add(pair);
        }

        String weChat = treasure.getWeChat();
        boolean hasWeChat = !TextUtils.isEmpty(weChat);
        if (hasWeChat) {
            Pair<Integer, String> pair = new Pair<Integer, String>(WeChat, weChat);
            mData.add(pair);
        }
    }

    private CharSequence createCharSequence(String str, int icon) {
        // The "1" at index 0 is covered by the icon span, and a single space separates it from the
        // handle.
        SpannableString spannableString = new SpannableString("1 " + str);
        CharacterStyle start = new VerticalImageSpan(getDrawable(icon));
        spannableString.setSpan(start, 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private Drawable getDrawable(int icon) {
        Drawable drawable;
        // Only QQ picks its own icon; WeChat and any other value get the WeChat icon.
        switch (icon) {
            case QQ:
                drawable = ImageUtils.getDrawable(this, R.drawable.ic_qq);
                break;
            default:
                drawable = ImageUtils.getDrawable(this, R.drawable.ic_wechat);
                break;
        }
        return drawable;
    }

    @Override
    protected void initBuilder(AlertDialog.Builder builder) throws Exception {
        builder.setTitle(getString(R.string.msg_social));
        int size = mData.size();
        CharSequence[] items = new CharSequence[size];
        for (int i = 0; i < size; i++) {
            Pair<Integer, String> pair = mData.get(i);
            CharSequence item = createCharSequence(pair.second, pair.first);
            items[i] = item;
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Above HONEYCOMB, the content ClipboardManager receives a plain-text ClipData; on
                // older versions, the legacy text ClipboardManager takes the string directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("simple text", mData.get(which).second);
                    clipboardManager.setPrimaryClip(clipData);
                } else {
                    android.text.ClipboardManager c = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    c.setText(mData.get(which).second);
                }
            }
        });
    }
}
