package com.meltavio.tool.match;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 功能：手机号或固定电话校验
 */
public class TellToPhoneMatch extends AbsMatch {
    public static final Parcelable.Creator<TellToPhoneMatch> CREATOR = new Parcelable.Creator<TellToPhoneMatch>() {
        @Override
        public TellToPhoneMatch createFromParcel(Parcel source) {
            return new TellToPhoneMatch();
        }

        @Override
        public TellToPhoneMatch[] newArray(int size) {
            return new TellToPhoneMatch[size];
        }
    };
    /**
     * A mobile number: 1 then 10 digits, e.g. 13812345678.
     */
    private static final String match = "^1[0-9]{10}$";

    /**
     * Empty or null counts as valid. Otherwise a mobile number, or a landline as TellMatch accepts
     * it.
     */
    @Override
    public boolean isValue(String value) {
        if (TextUtils.isEmpty(value))
            return true;
        return Pattern.compile(match).matcher(value).matches() || new TellMatch().isValue(value);
    }
}
