/*
 * Carries a Double through a Parcel as one double. A value that is not a Double, null included,
 * writes the fallback 0.0 and logs a line.
 */
package com.meltavio.framework.object.os;

import android.os.Parcel;

import com.meltavio.framework.object.OSLogger;

class DoublePump implements Pump {

    /**
     * Written when the value is not a Double, so the reader still finds one double.
     */
    private final static double error = 0d;


    @Override
    public void writeToParcel(Object object, Parcel dest) throws Exception {
        if (object instanceof Double) {
            double an = (Double) object;
            dest.writeDouble(an);
        } else if (object != null && object.getClass() == double.class) {
            double an = (Double) object;
            dest.writeDouble(an);
        } else {
            dest.writeDouble(error);
            OSLogger.i("DoublePump write fail");
        }
    }

    @Override
    public Object readParcel(Object object, Parcel source) throws Exception {
        // Returns the read double boxed. The object argument is ignored, because a Double is
        // immutable and cannot be filled in place.
        return source.readDouble();
    }
}
