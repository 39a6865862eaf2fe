/*
 * Writes a String to a Parcel and reads it back with readString; null or any non-String is written
 * as the error constant and logged.
 */
package com.meltavio.framework.object.os;

import android.os.Parcel;

import com.meltavio.framework.object.OSLogger;

class StringPump implements Pump {

    private final static String error = "";


    @Override
    public void writeToParcel(Object object, Parcel dest) throws Exception {
        if (object instanceof String) {
            String an = (String) object;
            dest.writeString(an);
        } else {
            dest.writeString(error);
            OSLogger.i("StringPump write fail");
        }
    }

    @Override
    public Object readParcel(Object object, Parcel source) throws Exception {
        // The passed object is ignored, and the value comes straight from the Parcel.
        return source.readString();
    }
}
