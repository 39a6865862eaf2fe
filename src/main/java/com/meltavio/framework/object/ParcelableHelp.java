package com.meltavio.framework.object;

import android.os.Parcel;

import com.meltavio.framework.object.os.Pump;
import com.meltavio.framework.object.os.PumpFactory;

public class ParcelableHelp {
    static PumpFactory factory = PumpFactory.getInstance();
    static ParcelableHelp help = new ParcelableHelp();

    /**
     * Any exception, including one from a null object, is rethrown as an unchecked exception, so
     * callers see the failure.
     */
    public static void writeToParcel(Object object, Parcel dest) {
        try {
            Pump pump = factory.getPump(object.getClass());
            pump.writeToParcel(object, dest);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void readParcel(Object object, Parcel parcel) {
        try {
            Pump pump = factory.getPump(object.getClass());
            pump.readParcel(object, parcel);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
