/*
 * Pumps a map as its entry count, then each key and value with its class name first, so the reader
 * finds its pump again; null or a non-map is written as count -1 and reads back as null.
 */
package com.meltavio.framework.object.os;

import android.os.Parcel;
import android.util.ArrayMap;

import java.util.Map;
import java.util.Set;

class MapPump extends AbsJavaBeanPump {
    @Override
    public void writeToParcel(Object object, Parcel dest) throws Exception {
        if (object == null) {
            dest.writeInt(-1);
            return;
        }
        if (object instanceof Map) {
            Map val = (Map) object;
            Set<Map.Entry<Object, Object>> entries = val.entrySet();
            dest.writeInt(entries.size());
            for (Map.Entry e : entries) {
                writeToParcelInternal(e.getKey(), dest);
                writeToParcelInternal(e.getValue(), dest);
            }
        } else {
            dest.writeInt(-1);
        }
    }

    @Override
    public Object readParcel(Object o, Parcel source) throws Exception {
        int N = source.readInt();
        if (N < 0) {
            o = null;
        } else {
            if (o == null) {
                o = new ArrayMap<>(N);
            }
            Map val = (Map) o;
            // Unlike ListPump, o is not emptied first, so entries already in it stay unless a read
            // key replaces them.
            readMapInternal(val, N, source);
        }
        return o;
    }
}
