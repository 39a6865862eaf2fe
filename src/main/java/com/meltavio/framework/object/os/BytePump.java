/*
 * Carries a Byte through a Parcel as one byte. A value that is not a Byte, null included, writes
 * the fallback and logs a line.
 */
package com.meltavio.framework.object.os;

import android.os.Parcel;

import com.meltavio.framework.object.OSLogger;

class BytePump implements Pump {

    /**
     * Written when the value is not a Byte, so the reader still finds one byte.
     */
    private final static byte error = 0;


    @Override
    public void writeToParcel(Object object, Parcel dest) throws Exception {
        if (object instanceof Byte) {
            byte an = (Byte) object;
            dest.writeByte(an);
        } else if (object != null && object.getClass() == byte.class) {
            byte an = (Byte) object;
            dest.writeByte(an);
        } else {
            dest.writeByte(error);
            OSLogger.i("BytePump write fail");
        }
    }

    @Override
    public Object readParcel(Object object, Parcel source) throws Exception {
        // Reads back exactly one byte and returns it boxed. The object argument is not used, since
        // a Byte cannot be filled in place.
        return source.readByte();
    }
}
