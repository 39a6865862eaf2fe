/*
 * Fills ContentValues from an entity object. values rejects null arguments, objects whose class is
 * a primitive wrapper or String, and any Collection. It then looks up a Table by class name,
 * creating one when none is found, and has that Table write the object. It returns false for
 * rejected input or when the Table throws, and true otherwise.
 */
package com.meltavio.framework.object;

import android.content.ContentValues;
import android.support.v4.util.ArrayMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 提供一个工具类将实体对象转化为ContentValues
 * <p>
 * 允许基本类型存储,允许String存储
 */

public class ObjectValues {

    /**
     * Holds class names as Class.getName returns them, for example "int" and "java.lang.Integer",
     * so lookups match by exact name.
     */
    private static final HashSet<String> NOT_VALUE_TYPES = new HashSet<String>(15);

    static {
        NOT_VALUE_TYPES.add(int.class.getName());
        NOT_VALUE_TYPES.add(long.class.getName());
        NOT_VALUE_TYPES.add(short.class.getName());
        NOT_VALUE_TYPES.add(byte.class.getName());
        NOT_VALUE_TYPES.add(float.class.getName());
        NOT_VALUE_TYPES.add(double.class.getName());
        NOT_VALUE_TYPES.add(Integer.class.getName());
        NOT_VALUE_TYPES.add(Long.class.getName());
        NOT_VALUE_TYPES.add(Short.class.getName());
        NOT_VALUE_TYPES.add(Byte.class.getName());
        NOT_VALUE_TYPES.add(Float.class.getName());
        NOT_VALUE_TYPES.add(Double.class.getName());
        NOT_VALUE_TYPES.add(String.class.getName());
    }

    /**
     * Each column wraps the FieldInfo of one entity field, resolved against the entity class.
     */
    private abstract class AbsColumn {
        String name;
        final FieldInfo fieldInfo;

        AbsColumn(Class<?> entityType, Field field) {
            fieldInfo = new FieldInfo(entityType, field);
        }
    }

    private final static Map<String, Table> tables = new ArrayMap<String, Table>();

    public static boolean values(Object object, ContentValues values) {
        if (object != null && values != null) {
            String className = object.getClass().getName();
            // Exact name match; the boxed types and String are final, so no subclass of them gets
            // past this check.
            if (NOT_VALUE_TYPES.contains(className)) {
                return false;
            }
            if (object instanceof Collection) {
                return false;
            }
            Table table = tables.get(className);
            if (table == null) {
                table = new Table();
            }
            // Any exception from the table is printed and turned into a false result instead of
            // propagating.
            try {
                table.values(object, values);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * True for the same primitive, boxed and String type names that values rejects.
     */
    private static boolean isKeyType(Class<?> type) {
        return NOT_VALUE_TYPES.contains(type.getName());
    }

    private static class Table {
        private List<AbsColumn> columns = new ArrayList<AbsColumn>();

        void values(Object object, ContentValues values) throws Exception {

        }
    }
}
