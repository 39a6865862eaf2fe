/*
 * Decides by reflection whether a field is a table key, and reads its Column and Key annotations.
 * A field counts as a key when it carries Key, or when it is named id, _id or key and its declared
 * type is a numeric primitive, one of their boxes, or String.
 */
package com.plugin.object.annotation;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashSet;

public class AnnotationUtils {

    private static final HashSet<String> DB_KEY_TYPES = new HashSet<String>(15);

    static {
        DB_KEY_TYPES.add(int.class.getName());
        DB_KEY_TYPES.add(long.class.getName());
        DB_KEY_TYPES.add(short.class.getName());
        DB_KEY_TYPES.add(byte.class.getName());
        DB_KEY_TYPES.add(float.class.getName());
        DB_KEY_TYPES.add(double.class.getName());

        DB_KEY_TYPES.add(Integer.class.getName());
        DB_KEY_TYPES.add(Long.class.getName());
        DB_KEY_TYPES.add(Short.class.getName());
        DB_KEY_TYPES.add(Byte.class.getName());
        DB_KEY_TYPES.add(Float.class.getName());
        DB_KEY_TYPES.add(Double.class.getName());

        DB_KEY_TYPES.add(String.class.getName());
    }

    public static Column getColumn(Field field) {
        return field.getAnnotation(Column.class);
    }

    public static Key getKey(Field field) {
        return field.getAnnotation(Key.class);
    }

    /**
     * An explicit Key annotation returns true for any field type, and only the name fallback
     * checks the type: long id gives true, Date id gives false and int count gives false.
     */
    public static boolean isKeyColumn(Field field) {
        boolean res = field.isAnnotationPresent(Key.class);
        if (!res) {
            String filedName = field.getName();
            if (TextUtils.equals("id", filedName) || TextUtils.equals("_id", filedName) || TextUtils.equals("key", filedName)) {
                return isKeyType(field.getType());
            }
        }
        return res;
    }

    private static boolean isKeyType(Class<?> fieldType) {
        return DB_KEY_TYPES.contains(fieldType.getName());
    }
}
