package com.meltavio.framework.object.os;

import android.os.Parcel;

import java.util.Map;

/**
 * Base of the pumps that hold other values. A held value is written as its class name followed by
 * that class's pump output, so the reader finds the pump again by name; null is a null name.
 */
abstract class AbsJavaBeanPump implements Pump {
    PumpFactory factory;

    void setFactory(PumpFactory factory) {
        this.factory = factory;
    }

    protected void writeToParcelInternal(Object value, Parcel dest) throws Exception {
        if (value == null) {
            dest.writeString(null);
            return;
        }
        String name = value.getClass().getName();
        dest.writeString(name);
        factory.getPump(name).writeToParcel(value, dest);
    }

    protected Object readParcelInternal(Parcel source) throws Exception {
        String name = source.readString();
        return name == null ? null : factory.getPump(name).readParcel(null, source);
    }

    /**
     * Reads N key/value pairs written by writeToParcelInternal into map.
     */
    protected void readMapInternal(Map map, int N, Parcel source) throws Exception {
        for (int i = 0; i < N; i++) {
            Object key = readParcelInternal(source);
            Object value = readParcelInternal(source);
            map.put(key, value);
        }
    }
}
