/*
 * Writes a Short as a Parcel int and narrows the int back to a short on read; any other input,
 * including null, writes the error value 255 and logs the failure.
 */
package com.meltavio.framework.object.os;

import android.os.Parcel;

import com.meltavio.framework.object.OSLogger;

class ShortPump implements Pump {

    private final static short error = 255;


    @Override
    public void writeToParcel(Object object, Parcel dest) throws Exception {
        if (object instanceof Short) {
            short an = (Short) object;
            dest.writeInt(an);
        } else if (object != null && object.getClass() == short.class) {
            short an = (Short) object;
            dest.writeInt(an);
        } else {
            dest.writeInt(error);
            OSLogger.i("ShortPump write fail");
        }
    }

    @Override
    public Object readParcel(Object object, Parcel source) throws Exception {
        // The passed object is ignored; for example, a written -2 is read as the int -2 and
        // narrowed back to (short) -2.
        return (short) source.readInt();
    }
}
