/*
 * Keeps a registry of Pump serialisers keyed by class name and hands the matching one to callers
 * that convert objects to and from a Parcel. Primitive and boxed names share one pump, collection
 * pumps are given the shared factory, and the map pump is chosen once by platform level. A class
 * without a registered pump gets a JavaBeanPump built on first request and cached for later
 * lookups.
 */
package com.meltavio.framework.object.os;

import android.os.Build;
import android.os.Parcel;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PumpFactory {
    /**
     * Outside the static block, it is only read and written inside the synchronized getPump
     * methods.
     */
    private static Map<String, Pump> pumpMap;
    private static PumpFactory instance;

    static {
        pumpMap = new ArrayMap<>();
        // Created before any collection pump, so each setFactory call below receives a non-null
        // factory.
        instance = new PumpFactory();

        Pump booleanPump = new BooleanPump();
        pumpMap.put(boolean.class.getName(), booleanPump);
        pumpMap.put(Boolean.class.getName(), booleanPump);

        Pump integerPump = new IntegerPump();
        pumpMap.put(int.class.getName(), integerPump);
        pumpMap.put(Integer.class.getName(), integerPump);

        Pump bytePump = new BytePump();
        pumpMap.put(byte.class.getName(), bytePump);
        pumpMap.put(Byte.class.getName(), bytePump);

        Pump shortPump = new ShortPump();
        pumpMap.put(short.class.getName(), shortPump);
        pumpMap.put(Short.class.getName(), shortPump);

        Pump longPump = new LongPump();
        pumpMap.put(long.class.getName(), longPump);
        pumpMap.put(Long.class.getName(), longPump);

        Pump doublePump = new DoublePump();
        pumpMap.put(double.class.getName(), doublePump);
        pumpMap.put(Double.class.getName(), doublePump);

        Pump floatPump = new FloatPump();
        pumpMap.put(float.class.getName(), floatPump);
        pumpMap.put(Float.class.getName(), floatPump);

        Pump stringPump = new StringPump();
        pumpMap.put(String.class.getName(), stringPump);

        Pump listPump = new ListPump();
        ((ListPump) listPump).setFactory(instance);
        pumpMap.put(List.class.getName(), listPump);
        pumpMap.put(java.util.ArrayList.class.getName(), listPump);

        // Above API 19 the framework android.util.ArrayMap is registered; otherwise MapV4Pump
        // covers the support-library ArrayMap, which it also creates on read.
        if (Build.VERSION.SDK_INT > 19) {
            Pump mapPump = new MapPump();
            ((MapPump) mapPump).setFactory(instance);
            pumpMap.put(Map.class.getName(), mapPump);
            pumpMap.put(java.util.HashMap.class.getName(), mapPump);
            pumpMap.put(android.util.ArrayMap.class.getName(), mapPump);
        } else {
            Pump mapPump = new MapV4Pump();
            ((MapV4Pump) mapPump).setFactory(instance);
            pumpMap.put(Map.class.getName(), mapPump);
            pumpMap.put(java.util.HashMap.class.getName(), mapPump);
            pumpMap.put(ArrayMap.class.getName(), mapPump);
        }
        // A TreeMap (Service.treeRegions) is pumped as a map and read back into a TreeMap.
        MapPump treeMapPump = new MapPump() {
            @Override
            public Object readParcel(Object o, Parcel source) throws Exception {
                return super.readParcel(o != null ? o : new TreeMap<>(), source);
            }
        };
        treeMapPump.setFactory(instance);
        pumpMap.put(TreeMap.class.getName(), treeMapPump);
    }

    public static PumpFactory getInstance() {
        return instance;
    }

    public synchronized Pump getPump(Class<?> type) {
        // Lookup is by Class.getName, so int and Integer resolve through separate keys to the same
        // pump.
        Pump pump = pumpMap.get(type.getName());
        if (pump == null) {
            if (type == List.class) {
            } else if (type == ArrayList.class) {
            }
            JavaBeanPump javaBeanPump = new JavaBeanPump();
            // Cached before buildJavaBean runs, so a lookup of the same type made while the bean
            // is being built returns this pump instead of building another.
            pumpMap.put(type.getName(), javaBeanPump);
            javaBeanPump.buildJavaBean(type, this);
            pump = javaBeanPump;
        }
        return pump;
    }

    public synchronized Pump getPump(String name) {
        Pump pump = pumpMap.get(name);
        if (pump == null) {
            try {
                // Resolves the name to a class; if that fails, the trace is printed, nothing is
                // cached and null is returned.
                Class<?> cls = Class.forName(name);
                JavaBeanPump javaBeanPump = new JavaBeanPump();
                pumpMap.put(name, javaBeanPump);
                javaBeanPump.buildJavaBean(cls, this);
                pump = javaBeanPump;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return pump;
    }
}
