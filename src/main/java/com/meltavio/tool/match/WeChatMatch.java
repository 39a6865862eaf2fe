/*
 * Accepts a value made only of ASCII letters, digits and underscores, such as ab_12. A hyphen, a
 * space or any non-ASCII character fails it.
 */
package com.meltavio.tool.match;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：微信格式 校验
 */
public class WeChatMatch extends AbsMatch {
    public static final Parcelable.Creator<WeChatMatch> CREATOR = new Parcelable.Creator<WeChatMatch>() {
        @Override
        public WeChatMatch createFromParcel(Parcel source) {
            return new WeChatMatch();
        }

        @Override
        public WeChatMatch[] newArray(int size) {
            return new WeChatMatch[size];
        }
    };
    private static final String match = "^[a-zA-Z0-9_]+$";

    @Override
    public boolean isValue(String value) {
        // The + in the pattern rejects empty text, so this early return is what lets an empty
        // field pass.
        if (TextUtils.isEmpty(value))
            return true;
        Pattern pat = Pattern.compile(match);
        Matcher mat = pat.matcher(value);
        return mat.matches();
    }
}
