/*
 * Describes one table column bound to a Java field. It turns the field into its CREATE TABLE
 * fragment and moves values between objects and database strings through a converter picked from
 * the field's type. Subclasses fill in name, nullability and default in initColumn.
 */
package com.plugin.object.sql;

import com.plugin.log.SimpleLogger;
import com.plugin.object.json.FieldInfo;
import com.plugin.object.sql.converter.Converter;
import com.plugin.object.sql.converter.ConverterFactory;

import java.lang.reflect.Field;

abstract class AbsColumn {
    final FieldInfo fieldInfo;
    final Converter converter;
    ValueType valueType;
    Object defaultValue;
    /**
     * When true the column is written with NOT NULL.
     */
    boolean value;
    String name;

    /**
     * With a null class or field, fieldInfo and converter stay null and initColumn is skipped, so
     * the value methods below do nothing. initColumn runs inside this constructor, before any
     * subclass field initializers.
     */
    AbsColumn(Class<?> cls, Field field) {
        if (cls == null || field == null) {
            fieldInfo = null;
            converter = null;
            return;
        }
        fieldInfo = new FieldInfo(cls, field);
        converter = ConverterFactory.getConverter(field.getType());
        valueType = ValueType.initType(field.getType());
        initColumn(field);
    }

    protected abstract void initColumn(Field field);

    /**
     * For example, a column named age whose type maps to INTEGER, with value true, gives "age
     * INTEGER NOT NULL".
     */
    public String sqlForCreate() {
        StringBuilder s = new StringBuilder();
        s.append(name);
        s.append(" ").append(valueType.typeToDbType());
        if (value) {
            s.append(" NOT NULL");
        }
        return s.toString();
    }

    /**
     * Decodes the stored string and writes it into obj's field; a decode or set failure is logged
     * and not rethrown.
     */
    public void initFiledValue(Object obj, String dbString) {
        if (fieldInfo != null) {
            try {
                Object object = converter.decode(dbString);
                fieldInfo.setFiled(obj, object);
            } catch (Exception e) {
                e.printStackTrace();
                SimpleLogger.log_i("table field init value error", name, "->", e);
            }
        }
    }

    /**
     * Returns null for a column without a field, or when encoding fails.
     */
    public Object getFiledValue(Object obj) {
        Object object = null;
        if (fieldInfo != null) {
            Object tagValue = fieldInfo.getFiledObject(obj);
            try {
                object = converter.encodeObject(tagValue);
            } catch (Exception e) {
                e.printStackTrace();
                SimpleLogger.log_i("table field get value error", name, "->", e);
            }
        }
        return object;
    }

    protected void initDefaultValue(String defaultStr) {
        try {
            defaultValue = converter.decode(defaultStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
