/*
 * Plain column that takes its name, NOT NULL flag and default from the field's Column annotation,
 * or falls back to the field name with no constraint and no default.
 */
package com.plugin.object.sql;

import android.text.TextUtils;

import com.plugin.object.annotation.AnnotationUtils;

import java.lang.reflect.Field;

class Column extends AbsColumn {
    Column(Class<?> cls, Field field) {
        super(cls, field);
    }

    /**
     * Builds a column with no backing field, so value reads return null and writes are ignored.
     */
    Column(String name, ValueType type) {
        super(null, null);
        this.name = name;
        valueType = type;
    }

    @Override
    protected void initColumn(Field field) {
        com.plugin.object.annotation.Column column = AnnotationUtils.getColumn(field);
        if (column != null) {
            String name = column.name();
            if (TextUtils.isEmpty(name)) {
                name = field.getName();
            }
            this.name = name;
            value = column.must();
            initDefaultValue(column.defaultValue());
        } else {
            name = field.getName();
            defaultValue = null;
            value = false;
        }
    }
}
