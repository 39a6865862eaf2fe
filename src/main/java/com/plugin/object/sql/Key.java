/*
 * Primary-key column that is always marked required. It takes its name, default and auto-increment
 * flag from the field's Key annotation or falls back to the field name, and emits its own PRIMARY
 * KEY definition instead of the NOT NULL form.
 */
package com.plugin.object.sql;

import android.text.TextUtils;

import com.plugin.object.annotation.AnnotationUtils;

import java.lang.reflect.Field;

class Key extends AbsColumn {
    boolean auto = true;

    Key(Class<?> cls, Field field) {
        super(cls, field);
    }

    Key(String name, ValueType type, boolean auto) {
        super(null, null);
        this.name = name;
        this.valueType = type;
        this.auto = auto;
    }

    @Override
    protected void initColumn(Field field) {
        com.plugin.object.annotation.Key key = AnnotationUtils.getKey(field);
        if (key != null) {
            String name = key.name();
            if (TextUtils.isEmpty(name)) {
                name = field.getName();
            }
            this.name = name;
            value = true;
            initDefaultValue(key.defaultValue());
            auto = key.auto();
        } else {
            name = field.getName();
            defaultValue = null;
            value = true;
        }
    }

    @Override
    public String sqlForCreate() {
        StringBuilder s = new StringBuilder();
        s.append(name);
        s.append(" ").append(valueType.typeToDbType());
        s.append(" PRIMARY KEY");
        // AUTOINCREMENT is added only when auto is set and the type maps to INTEGER, giving e.g.
        // "id INTEGER PRIMARY KEY AUTOINCREMENT"; any other type gets just "PRIMARY KEY".
        if (auto && TextUtils.equals("INTEGER", valueType.typeToDbType())) {
            s.append(" AUTOINCREMENT");
        }
        return s.toString();
    }
}
