/*
 * Validates an 18-character identity card number. isValue first requires 17 digits followed by a
 * digit or x/X. isCardID then checks the two-digit region prefix against PROVINCE_TITLE, the birth
 * date held in characters 7 to 14, and the final check character. It returns an error message on
 * failure or an empty string on success, which isValue turns into a boolean. Empty input counts as
 * valid.
 */
package com.meltavio.tool.match;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 功能：身份证格式校验
 */
public class CardIdMatch extends AbsMatch {
    /**
     * Rebuilds a matcher without reading anything from the parcel, since the rule lives only in
     * static fields.
     */
    public static final Parcelable.Creator<CardIdMatch> CREATOR = new Parcelable.Creator<CardIdMatch>() {
        @Override
        public CardIdMatch createFromParcel(Parcel source) {
            return new CardIdMatch();
        }

        @Override
        public CardIdMatch[] newArray(int size) {
            return new CardIdMatch[size];
        }
    };
    /**
     * Used with matches(), so the whole value must be exactly 18 characters even without a closing
     * anchor.
     */
    private static final String match = "^(\\d{17})(\\d|[xX])";

    @Override
    public boolean isValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        if (!Pattern.compile(match).matcher(value).matches())
            return false;
        String error = isCardID(value);
        if (TextUtils.isEmpty(error)) {
            return true;
        }
        return false;
    }

    /**
     * Keyed by the first two digits. isCardID only tests whether a key is present and never reads
     * the names.
     */
    final static Map<String, String> PROVINCE_TITLE = new HashMap<>();

    static {
        PROVINCE_TITLE.put("11", "北京");
        PROVINCE_TITLE.put("12", "天津");
        PROVINCE_TITLE.put("13", "河北");
        PROVINCE_TITLE.put("14", "山西");
        PROVINCE_TITLE.put("15", "内蒙古");
        PROVINCE_TITLE.put("21", "辽宁");
        PROVINCE_TITLE.put("22", "吉林");
        PROVINCE_TITLE.put("23", "黑龙江");
        PROVINCE_TITLE.put("31", "上海");
        PROVINCE_TITLE.put("32", "江苏");
        PROVINCE_TITLE.put("33", "浙江");
        PROVINCE_TITLE.put("34", "安徽");
        PROVINCE_TITLE.put("35", "福建");
        PROVINCE_TITLE.put("36", "江西");
        PROVINCE_TITLE.put("37", "山东");
        PROVINCE_TITLE.put("41", "河南");
        PROVINCE_TITLE.put("42", "湖北");
        PROVINCE_TITLE.put("43", "湖南");
        PROVINCE_TITLE.put("44", "广东");
        PROVINCE_TITLE.put("45", "广西");
        PROVINCE_TITLE.put("46", "海南");
        PROVINCE_TITLE.put("50", "重庆");
        PROVINCE_TITLE.put("51", "四川/重庆");
        PROVINCE_TITLE.put("52", "贵州");
        PROVINCE_TITLE.put("53", "云南");
        PROVINCE_TITLE.put("54", "西藏");
        PROVINCE_TITLE.put("61", "陕西");
        PROVINCE_TITLE.put("62", "甘肃");
        PROVINCE_TITLE.put("63", "青海");
        PROVINCE_TITLE.put("64", "宁夏");
        PROVINCE_TITLE.put("65", "新疆");
        PROVINCE_TITLE.put("71", "台湾");
        PROVINCE_TITLE.put("81", "香港");
        PROVINCE_TITLE.put("82", "澳门");
        PROVINCE_TITLE.put("91", "国外");
    }

    /**
     * 检查身份证号码的合法性，合法时返回空串，否则返回错误信息
     */
    private String isCardID(String card) {
        String[] ValCodeArr = {"1", "0", "x", "9", "8", "7", "6", "5", "4", "3", "2"};
        String[] Wi = {"7", "9", "10", "5", "8", "4", "2", "1", "6", "3", "7", "9", "10", "5", "8", "4", "2"};
        String provinceCode = card.substring(0, 2);
        if (PROVINCE_TITLE.get(provinceCode) == null) {
            return "无效区域";
        }
        // Characters at positions 6 to 13 become yyyy-MM-dd, so these substring bounds and the
        // format pattern must stay in step.
        String birthday = card.substring(6, 10) + "-" + card.substring(10, 12) + "-" + card.substring(12, 14);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            // The lenient parser rolls an impossible date forward, e.g. 2001-02-30 into
            // 2001-03-02, so the parsed date is formatted again and must equal the input text.
            Date date = df.parse(birthday);
            if (!(TextUtils.equals(birthday, df.format(date))))
                return "无效生日";
        } catch (ParseException e) {
            e.printStackTrace();
            return "无效生日";
        }
        String Ai = card.substring(0, 17);
        int TotalmulAiWi = 0;
        // Multiplies each of the first 17 digits by the weight at the same position and sums the
        // products. The regex has already guaranteed digits, so parseInt cannot fail here.
        for (int i = 0; i < 17; i++) {
            TotalmulAiWi = TotalmulAiWi + Integer.parseInt(String.valueOf(Ai.charAt(i))) * Integer.parseInt(Wi[i]);
        }
        // The remainder, 0 to 10, indexes the 11-entry table. For example, a sum of 100 leaves 1,
        // so the expected check character is "0".
        int modValue = TotalmulAiWi % 11;
        String strVerifyCode = ValCodeArr[modValue];
        Ai = Ai + strVerifyCode;
        // Comparing without case lets a final X match the lowercase x in the table.
        if (!card.equalsIgnoreCase(Ai))
            return "身份证无效，不是合法的身份证号码";
        return "";
    }
}
