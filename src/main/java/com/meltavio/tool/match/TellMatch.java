/*
 * Accepts a number that starts with 0, has 9 to 11 more digits, and optionally ends with a hyphen
 * and a 3- or 4-digit extension, e.g. 0101234567-123. Empty input is accepted.
 */
package com.meltavio.tool.match;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：固定电话校验
 */
public class TellMatch extends AbsMatch {
    public static final Parcelable.Creator<TellMatch> CREATOR = new Parcelable.Creator<TellMatch>() {
        @Override
        public TellMatch createFromParcel(Parcel source) {
            return new TellMatch();
        }

        @Override
        public TellMatch[] newArray(int size) {
            return new TellMatch[size];
        }
    };
    /**
     * matches() requires the whole value to fit, so no text may come before the leading 0.
     */
    private static final String match = "0[0-9]{9,11}(-\\d{3,4})?$";

    @Override
    public boolean isValue(String value) {
        if(TextUtils.isEmpty(value))
            return true;
        Pattern pat = Pattern.compile(match);
        Matcher mat = pat.matcher(value);
        return mat.matches();
    }
}
