/*
 * Reads and writes one field of an entity by reflection, preferring bean-style accessor methods
 * over direct field access. The constructor resolves the getter and setter once, walking up the
 * class hierarchy because getDeclaredMethod only sees methods declared on a single class. Lookup
 * misses and invocation failures are logged through SimpleLogger rather than thrown, so a missing
 * accessor silently means direct field access.
 */
package com.plugin.object.json;

import com.plugin.log.SimpleLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public class FieldInfo {

    private Field field;
    private Method getMethod;
    private Method setMethod;

    public Field getField() {
        return field;
    }

    /**
     * true selects the getter and false the setter; either may be null when no matching method was
     * found.
     */
    public Method getMethod(boolean get) {
        return get ? getMethod : setMethod;
    }

    public FieldInfo(Class<?> cls, Field columnField) {
        this.field = columnField;
        this.getMethod = getColumnGetMethod(cls, field);
        this.setMethod = getColumnSetMethod(cls, field);
    }

    /**
     * Returns null for a null entity or field and also when access fails, so a null result does
     * not tell a null value apart from an error.
     */
    public Object getFiledObject(Object entity) {
        Object filedValue = null;

        if(field == null || entity == null){
            return filedValue;
        }

        if (getMethod != null) {
            try {
                filedValue = getMethod.invoke(entity);
            } catch (Throwable ex) {
                SimpleLogger.log_i(entity.getClass(), "getMethod get error->", ex);
            }
        } else {
            try {
                field.setAccessible(true);
                filedValue = field.get(entity);
            } catch (Throwable ex) {
                SimpleLogger.log_i(entity.getClass(), "columnField get error->", ex);
            }
        }

        return filedValue;
    }

    /**
     * Failures, such as a value of the wrong type, are logged and not rethrown.
     */
    public void setFiled(Object entity, Object filedValue) {
        if (entity == null || field == null) {
            return;
        }

        if (this.setMethod != null) {
            try {
                this.setMethod.invoke(entity, filedValue);
            } catch (Throwable e) {
                SimpleLogger.log_i(entity.getClass(), "setMethod invoke error->", e);
            }
        } else {
            try {
                field.setAccessible(true);
                field.set(entity, filedValue);
            } catch (Throwable e) {
                SimpleLogger.log_i(entity.getClass(), "columnField invoke error->", e);
            }
        }
    }

    /**
     * Boolean fields try the is-style name first, then every field tries get plus the capitalised
     * name, so field name gives getName; on a miss the search moves to the superclass unless that
     * superclass is Object.
     */
    private Method getColumnGetMethod(Class<?> clazz, Field field) {
        String fieldName = field.getName();
        Method method = null;
        if (field.getType() == boolean.class || field.getType() == Boolean.class) {
            method = getBooleanColumnGetMethod(clazz, fieldName);
        }

        if (method == null) {
            String getMethodName = "get" + fieldName.substring(0, 1).toUpperCase(Locale.getDefault()) + fieldName.substring(1);

            try {
                method = clazz.getDeclaredMethod(getMethodName);
            } catch (NoSuchMethodException ex) {
                SimpleLogger.log_i("Object", "GetMethod", getMethodName, "not exist");
            }
        }

        if (method == null && !Object.class.equals(clazz.getSuperclass())) {
            method = getColumnGetMethod(clazz.getSuperclass(), field);
        }

        return method;
    }

    private Method getColumnSetMethod(Class<?> clazz, Field field) {
        String fieldName = field.getName();
        Method method = null;
        if (field.getType() == boolean.class || field.getType() == Boolean.class) {
            method = getBooleanColumnSetMethod(clazz, field);
        }
        
        if (method == null) {
            String setMethodName = "set" + fieldName.substring(0, 1).toUpperCase(Locale.getDefault()) + fieldName.substring(1);
            try {
                // The parameter type must equal the field's declared type exactly, so an int field
                // does not match setCount(Integer).
                method = clazz.getDeclaredMethod(setMethodName, field.getType());
            } catch (NoSuchMethodException ex) {
                SimpleLogger.log_i("Object", "SetMethod", setMethodName, "not exist");
            }
        }

        if (method == null && !Object.class.equals(clazz.getSuperclass())) {
            method = getColumnSetMethod(clazz.getSuperclass(), field);
        }

        return method;
    }

    private boolean isStartWithIs(String fieldName){
        return fieldName != null && fieldName.startsWith("is");
    }

    /**
     * A name already starting with is is used verbatim, so isOpen stays isOpen while open becomes
     * isOpen; only this class is searched, and the caller handles superclasses.
     */
    private Method getBooleanColumnGetMethod(Class<?> clazz, String fieldName) {
        String getMethodName = "is" + fieldName.substring(0, 1).toUpperCase(Locale.getDefault()) + fieldName.substring(1);

        if (isStartWithIs(fieldName)) {
            getMethodName = fieldName;
        }
        
        Method method = null;
        try {
            method = clazz.getDeclaredMethod(getMethodName);
        } catch (NoSuchMethodException ex) {
            SimpleLogger.log_i("Object", "GetBooleanMethod", getMethodName, "not exist");
        }
        return method;
    }
    
    /**
     * A leading is is dropped before capitalising, so the fields isOpen and open both look for
     * setOpen taking the field's type.
     */
    private Method getBooleanColumnSetMethod(Class<?> clazz, Field field) {
        String fieldName = field.getName();
        String setMethodName;
        if (isStartWithIs(field.getName())) {
            setMethodName = "set" + fieldName.substring(2, 3).toUpperCase(Locale.getDefault()) + fieldName.substring(3);
        } else {
            setMethodName = "set" + fieldName.substring(0, 1).toUpperCase(Locale.getDefault()) + fieldName.substring(1);
        }
        Method method = null;
        try {
            method = clazz.getDeclaredMethod(setMethodName, field.getType());
        } catch (NoSuchMethodException ex) {
            SimpleLogger.log_i("Object", "SetBooleanMethod", setMethodName, "not exist");
        }
        return method;
    }
    
}
