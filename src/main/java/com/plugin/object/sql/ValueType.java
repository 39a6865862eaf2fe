/*
 * Classifies a Java field type into a storage category and maps each category to a SQLite column
 * type. initType looks the class name up in DB_VALUE_TYPES, where each primitive and its wrapper
 * share one entry, and anything unlisted becomes FOREIGN. typeToDbType then yields TEXT, REAL,
 * INTEGER or BLOB.
 */
package com.plugin.object.sql;

import android.support.v4.util.ArrayMap;

import java.util.Map;

public enum ValueType {
    BOOLEAN,
    INTEGER,
    LONG,
    SHORT,
    BYTE,
    FLOAT,
    DOUBLE,
    STRING,
    BYTES,
    FOREIGN;

    /**
     * Keyed by Class.getName(), so byte[] is found under [B and Byte[] under [Ljava.lang.Byte;.
     * The map is filled once, in the static block.
     */
    final static Map<String, ValueType> DB_VALUE_TYPES = new ArrayMap<>();

    static {
        DB_VALUE_TYPES.put(boolean.class.getName(), BOOLEAN);
        DB_VALUE_TYPES.put(Boolean.class.getName(), BOOLEAN);
        DB_VALUE_TYPES.put(int.class.getName(), INTEGER);
        DB_VALUE_TYPES.put(Integer.class.getName(), INTEGER);
        DB_VALUE_TYPES.put(short.class.getName(), SHORT);
        DB_VALUE_TYPES.put(Short.class.getName(), SHORT);
        DB_VALUE_TYPES.put(long.class.getName(), LONG);
        DB_VALUE_TYPES.put(Long.class.getName(), LONG);
        DB_VALUE_TYPES.put(byte.class.getName(), BYTE);
        DB_VALUE_TYPES.put(Byte.class.getName(), BYTE);
        DB_VALUE_TYPES.put(float.class.getName(), FLOAT);
        DB_VALUE_TYPES.put(Float.class.getName(), FLOAT);
        DB_VALUE_TYPES.put(double.class.getName(), DOUBLE);
        DB_VALUE_TYPES.put(Double.class.getName(), DOUBLE);
        DB_VALUE_TYPES.put(String.class.getName(), STRING);
        DB_VALUE_TYPES.put(byte[].class.getName(), BYTES);
        DB_VALUE_TYPES.put(Byte[].class.getName(), BYTES);
    }

    /**
     * BOOLEAN, STRING and FOREIGN all give TEXT, so a boolean is stored as text. All four integral
     * kinds share INTEGER.
     */
    public String typeToDbType(){
        String type = "TEXT";
        switch (this) {
            case BOOLEAN:
            case STRING:
            case FOREIGN:
                type = "TEXT";
                break;
            case FLOAT:
            case DOUBLE:
                type = "REAL";
                break;
            case INTEGER:
            case LONG:
            case SHORT:
            case BYTE:
                type = "INTEGER";
                break;
            case BYTES:
                type = "BLOB";
                break;
            default:
                type = "TEXT";
                break;
        }
        return type;
    }

    /**
     * Unlisted classes, for example java.util.Date or a bean, come back as FOREIGN. If cls is
     * null, the exception from getName is printed and FOREIGN is still returned.
     */
    public static ValueType initType(Class<?> cls){
        ValueType valueType = FOREIGN;
        try {
            valueType = DB_VALUE_TYPES.get(cls.getName());
            if(valueType==null){
                valueType=FOREIGN;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valueType;
    }
}
