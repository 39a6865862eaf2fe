/*
 * Accepts a number of 5 to 10 digits whose first digit is not zero, such as 10000. Empty input is
 * accepted, so the field may stay blank.
 */
package com.meltavio.tool.match;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：qq格式校验
 */
public class QQMatch extends AbsMatch {
    public static final Parcelable.Creator<QQMatch> CREATOR = new Parcelable.Creator<QQMatch>() {
        @Override
        public QQMatch createFromParcel(Parcel source) {
            return new QQMatch();
        }

        @Override
        public QQMatch[] newArray(int size) {
            return new QQMatch[size];
        }
    };
    private static final String match = "^[1-9][0-9]{4,9}$";

    @Override
    public boolean isValue(String value) {
        if (TextUtils.isEmpty(value))
            return true;
        Pattern pat = Pattern.compile(match);
        Matcher mat = pat.matcher(value);
        // "01234" fails on its leading zero, and a 4-digit or 11-digit value fails on length.
        return mat.matches();
    }
}
