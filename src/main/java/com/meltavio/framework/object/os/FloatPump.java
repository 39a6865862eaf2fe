/*
 * Carries a Float through a Parcel as one float. A value that is not a Float, null included,
 * writes the fallback 0.0 and logs a line.
 */
package com.meltavio.framework.object.os;

import android.os.Parcel;

import com.meltavio.framework.object.OSLogger;

class FloatPump implements Pump {

    /**
     * Written when the value is not a Float, so the reader still finds one float.
     */
    private final static float error = 0f;


    @Override
    public void writeToParcel(Object object, Parcel dest) throws Exception {
        if (object instanceof Float) {
            float an = (Float) object;
            dest.writeFloat(an);
        } else if (object != null && object.getClass() == float.class) {
            float an = (Float) object;
            dest.writeFloat(an);
        } else {
            dest.writeFloat(error);
            OSLogger.i("FloatPump write fail");
        }
    }

    @Override
    public Object readParcel(Object object, Parcel source) throws Exception {
        // Returns the read float boxed. The object argument plays no part, because a Float cannot
        // be refilled.
        return source.readFloat();
    }
}
