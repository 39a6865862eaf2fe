/*
 * Carries a Boolean through a Parcel as one int, 1 for true and 0 for false. A value that is not a
 * Boolean, null included, writes the fallback and logs a line.
 */
package com.meltavio.framework.object.os;

import android.os.Parcel;

import com.meltavio.framework.object.OSLogger;

class BooleanPump implements Pump {

    /**
     * Written when the value is not a Boolean, so the reader still finds one int.
     */
    private final static boolean error = false;


    @Override
    public void writeToParcel(Object object, Parcel dest) throws Exception {
        if (object instanceof Boolean) {
            boolean an = (Boolean) object;
            dest.writeInt(an ? 1 : 0);
        } else if (object != null && object.getClass() == boolean.class) {
            boolean an = (Boolean) object;
            dest.writeInt(an ? 1 : 0);
        } else {
            dest.writeInt(error ? 1 : 0);
            OSLogger.i("BooleanPump write fail");
        }
    }

    @Override
    public Object readParcel(Object object, Parcel source) throws Exception {
        // Any nonzero int reads back as true. The object argument is not used.
        return source.readInt() != 0;
    }
}
