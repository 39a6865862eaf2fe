/*
 * Contract for writing one value into a Parcel and reading it back.
 */
package com.meltavio.framework.object.os;

import android.os.Parcel;

public interface Pump {
    void writeToParcel(Object object, Parcel dest) throws Exception;

    Object readParcel(Object o, Parcel source) throws Exception;
}
