/*
 * Accepts a value only when every character lies in U+4E00 to U+9FA5, so a single Latin letter or
 * digit fails it. Empty input is accepted.
 */
package com.meltavio.tool.match;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：是否是中文
 */
public class ZHMatch extends AbsMatch {
    public static final Parcelable.Creator<ZHMatch> CREATOR = new Parcelable.Creator<ZHMatch>() {
        @Override
        public ZHMatch createFromParcel(Parcel source) {
            return new ZHMatch();
        }

        @Override
        public ZHMatch[] newArray(int size) {
            return new ZHMatch[size];
        }
    };
    /**
     * The * would also match empty text, but isValue handles that case before the pattern is used.
     */
    private static final String match = "[\u4e00-\u9fa5]*";

    @Override
    public boolean isValue(String value) {
        if(TextUtils.isEmpty(value))
            return true;
        Pattern pat = Pattern.compile(match);
        Matcher mat = pat.matcher(value);
        return mat.matches();
    }
}
