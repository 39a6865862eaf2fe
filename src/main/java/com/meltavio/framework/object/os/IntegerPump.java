/*
 * Carries an Integer through a Parcel as one int. A value that is not an Integer, null included,
 * writes the fallback 0 and logs a line.
 */
package com.meltavio.framework.object.os;

import android.os.Parcel;

import com.meltavio.framework.object.OSLogger;

class IntegerPump implements Pump {

    /**
     * Written when the value is not a Integer, so the reader still finds one int.
     */
    private final static int error = 0;


    @Override
    public void writeToParcel(Object object, Parcel dest) throws Exception {
        if (object instanceof Integer) {
            int an = (Integer) object;
            dest.writeInt(an);
        } else if (object != null && object.getClass() == int.class) {
            int an = (Integer) object;
            dest.writeInt(an);
        } else {
            dest.writeInt(error);
            OSLogger.i("IntegerPump write fail");
        }
    }

    @Override
    public Object readParcel(Object object, Parcel source) throws Exception {
        // Returns the read int boxed, sign kept, so -5 comes back as -5. The object argument is
        // not used.
        return source.readInt();
    }
}
