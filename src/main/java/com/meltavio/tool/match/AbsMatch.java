/*
 * Subclasses supply only isValue. The Parcelable parts let a rule ride in an Intent extra, as
 * InputEditActivity reads one.
 */
package com.meltavio.tool.match;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：格式校验的基类。校验规则没有状态, 所以 parcel 中不写任何内容, 子类的 CREATOR 直接新建实例。
 */
public abstract class AbsMatch implements Parcelable {

    public abstract boolean isValue(String value);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
