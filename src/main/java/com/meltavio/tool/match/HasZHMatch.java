/*
 * Reports whether a value contains at least one character in the range U+4E00 to U+9FA5, using
 * find() so the character may sit anywhere. Unlike the other matchers here, empty or null input
 * returns false.
 */
package com.meltavio.tool.match;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：是否有汉字
 */
public class HasZHMatch extends AbsMatch {
    public static final Parcelable.Creator<HasZHMatch> CREATOR = new Parcelable.Creator<HasZHMatch>() {
        @Override
        public HasZHMatch createFromParcel(Parcel source) {
            return new HasZHMatch();
        }

        @Override
        public HasZHMatch[] newArray(int size) {
            return new HasZHMatch[size];
        }
    };
    private static final String match = "[\u4e00-\u9fa5]";

    @Override
    public boolean isValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        Pattern pat = Pattern.compile(match);
        Matcher mat = pat.matcher(value);
        // Succeeds on the first character in range, so "abc中" passes and "abc" fails.
        return mat.find();
    }
}
