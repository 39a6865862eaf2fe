/*
 * Carries a Long through a Parcel as one long. A value that is not a Long, null included, writes
 * the fallback 0 and logs a line.
 */
package com.meltavio.framework.object.os;

import android.os.Parcel;

import com.meltavio.framework.object.OSLogger;

class LongPump implements Pump {

    /**
     * Written when the value is not a Long, so the reader still finds one long.
     */
    private final static long error = 0L;


    @Override
    public void writeToParcel(Object object, Parcel dest) throws Exception {
        if (object instanceof Long) {
            long an = (Long) object;
            dest.writeLong(an);
        } else if (object != null && object.getClass() == long.class) {
            long an = (Long) object;
            dest.writeLong(an);
        } else {
            dest.writeLong(error);
            OSLogger.i("LongPump write fail");
        }
    }

    @Override
    public Object readParcel(Object object, Parcel source) throws Exception {
        // Keeps the writeLong/readLong pair, so the values that follow in the parcel stay in step.
        // The object argument is ignored.
        return source.readLong();
    }
}
