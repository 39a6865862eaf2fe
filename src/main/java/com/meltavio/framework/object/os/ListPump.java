package com.meltavio.framework.object.os;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

class ListPump extends AbsJavaBeanPump {
    @Override
    public void writeToParcel(Object object, Parcel dest) throws Exception {
        // As in MapV4Pump, null and non-list objects are written as count -1.
        if (object instanceof List) {
            List val = (List) object;
            dest.writeInt(val.size());
            for (Object e : val) {
                writeToParcelInternal(e, dest);
            }
        } else {
            dest.writeInt(-1);
        }
    }

    @Override
    public Object readParcel(Object o, Parcel source) throws Exception {
        // A negative count means null. Otherwise o is refilled in place (emptied first), or a new
        // ArrayList is made.
        int N = source.readInt();
        if (N < 0) {
            o = null;
        } else {
            if (o == null) {
                o = new ArrayList<>(N);
            }
            List val = (List) o;
            val.clear();
            for (int i = 0; i < N; i++) {
                val.add(readParcelInternal(source));
            }
        }
        return o;
    }
}
