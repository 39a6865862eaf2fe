package com.meltavio.framework.object.os;

import android.os.Parcel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Pumps every non-static field of a class, superclass fields included, each through the pump of
 * its declared type. A field of a non-primitive type is preceded by 1, or written as just 0 when
 * it is null, so null numbers, strings, lists and beans come back as null.
 */
class JavaBeanPump extends AbsJavaBeanPump {
    private Class<?> type;
    private final List<Field> fields = new ArrayList<>();
    private final List<Pump> pumps = new ArrayList<>();

    void buildJavaBean(Class<?> type, PumpFactory factory) {
        setFactory(factory);
        this.type = type;
        for (Class<?> cls = type; cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
                pumps.add(factory.getPump(field.getType()));
            }
        }
    }

    @Override
    public void writeToParcel(Object object, Parcel dest) throws Exception {
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            Object value = field.get(object);
            if (!field.getType().isPrimitive()) {
                dest.writeInt(value == null ? 0 : 1);
                if (value == null) continue;
            }
            pumps.get(i).writeToParcel(value, dest);
        }
    }

    /**
     * Fills o in place, or makes one through the no-argument constructor when o is null. Field
     * values already in o are handed to their pumps, so nested objects are filled in place too.
     */
    @Override
    public Object readParcel(Object o, Parcel source) throws Exception {
        if (o == null) {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            o = constructor.newInstance();
        }
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            if (!field.getType().isPrimitive() && source.readInt() == 0) {
                field.set(o, null);
                continue;
            }
            field.set(o, pumps.get(i).readParcel(field.get(o), source));
        }
        return o;
    }
}
