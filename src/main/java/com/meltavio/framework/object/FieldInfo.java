/*
 * Finds, once per field, the accessor methods of an entity class by JavaBean naming, then reads or
 * writes that field through them. The constructor looks for a getter and a setter, starting at the
 * given class and walking up its superclasses. For boolean or Boolean fields an is-style name is
 * tried first. Reads and writes use the method that was found and otherwise open the field with
 * setAccessible and access it directly. Every failure during a read or write is caught and logged
 * rather than thrown.
 */
package com.meltavio.framework.object;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 *
 * 此类提供对实体类中字段的操作
 *
 * 对get方法的调用需要捕获异常信息
 *
 * 此方法添加了get，set的方法，以方便开发人员对私有属性中值进行修改以及Column转化
 */

public class FieldInfo {
    private Field field;
    /**
     * Null when no matching accessor was found on the class or on any superclass below Object;
     * reads and writes then fall back to the field itself.
     */
    private Method getMethod;
    private Method setMethod;

    public Field getField() {
        return field;
    }

    /**
     * true returns the getter and false the setter; either may be null.
     */
    public Method getMethod(boolean isGet) {
        return isGet ? getMethod : setMethod;
    }

    /**
     * entityType is where the accessor search starts and may be a subclass of the class that
     * declares field, so accessors declared lower in the hierarchy are found too.
     */
    public FieldInfo(Class<?> entityType, Field field) {
        this.field = field;

        getMethod = getColumnGetMethod(entityType, field);
        setMethod = getColumnSetMethod(entityType, field);
    }

    /**
     * 尝试获取字段的GET方法
     *
     * @param type
     * @param field
     * @return
     */
    private Method getColumnGetMethod(Class<?> type, Field field) {
        String fieldName = field.getName();
        Method method = null;
        Class<?> cls = field.getType();
        // Boolean fields try the is-style getter first; for example, field visible looks for
        // isVisible and falls through to getVisible if that is absent.
        if (cls == boolean.class || cls == Boolean.class) {
            method = getBooleanColumnGetMethod(type, fieldName);
        }
        if (method == null) {
            // For example, field name gives getName; getDeclaredMethod only sees methods declared
            // on this exact class, of any visibility, which is why the superclass walk below is
            // needed.
            String methodName = "get" + fieldName.substring(0, 1).toUpperCase(Locale.getDefault()) + fieldName.substring(1);
            try {
                method = type.getDeclaredMethod(methodName);
            } catch (NoSuchMethodException e) {
                OSLogger.i("Object", "GetMethod", methodName, "not exist");
            }
        }

        // 检查父类是否实现
        if (method == null && !Object.class.equals(type.getSuperclass())) {
            method = getColumnGetMethod(type.getSuperclass(), field);
        }
        return method;
    }

    /**
     * 尝试获取字段的SET方法
     *
     * @param type
     * @param field
     * @return
     */
    private Method getColumnSetMethod(Class<?> type, Field field) {
        String fieldName = field.getName();
        Method method = null;
        Class<?> cls = field.getType();
        if (cls == boolean.class || cls == Boolean.class) {
            method = getBooleanColumnSetMethod(type, field);
        }
        if (method == null) {
            String methodName = "set" + fieldName.substring(0, 1).toUpperCase(Locale.getDefault()) + fieldName.substring(1);
            try {
                // The parameter must be exactly the field's type, so setCount(Integer) does not
                // match an int field.
                method = type.getDeclaredMethod(methodName, cls);
            } catch (NoSuchMethodException e) {
                OSLogger.i("Object", "SetMethod", methodName, "not exist");
            }
        }

        // 检查父类是否实现
        if (method == null && !Object.class.equals(type.getSuperclass())) {
            method = getColumnSetMethod(type.getSuperclass(), field);
        }
        return method;
    }

    /**
     * Only the prefix is checked, not what follows it.
     */
    private boolean isStartWithIs(String fieldName) {
        return fieldName != null && fieldName.startsWith("is");
    }

    /**
     * 获取Boolean类型的Get方法
     *
     * @param type
     * @param fieldName
     * @return
     */
    private Method getBooleanColumnGetMethod(Class<?> type, String fieldName) {
        // Builds isX from the field name, but a field already named isX uses its own name; for
        // example, isOpen looks for isOpen, not isIsOpen.
        String methodName = "is" + fieldName.substring(0, 1).toUpperCase(Locale.getDefault()) + fieldName.substring(1);

        if (isStartWithIs(fieldName)) {
            methodName = fieldName;
        }
        Method method = null;
        try {
            method = type.getDeclaredMethod(methodName);
        } catch (NoSuchMethodException e) {
            OSLogger.i("Object", "GetBooleanMethod", methodName, "not exist");
        }

        return method;
    }

    /**
     * 获取Boolean类型的Set方法
     *
     * @param type
     * @param field
     * @return
     */
    private Method getBooleanColumnSetMethod(Class<?> type, Field field) {
        String fieldName = field.getName();
        String methodName;
        if (isStartWithIs(field.getName())) {
            // Drops the is prefix for the setter, so field isOpen gives setOpen, which pairs with
            // the getter isOpen.
            methodName = "set" + fieldName.substring(2, 3).toUpperCase(Locale.getDefault()) + fieldName.substring(3);
        } else {
            methodName = "set" + fieldName.substring(0, 1).toUpperCase(Locale.getDefault()) + fieldName.substring(1);
        }
        Method method = null;
        try {
            method = type.getDeclaredMethod(methodName, field.getType());
        } catch (NoSuchMethodException e) {
            OSLogger.i("Object", "SetBooleanMethod", methodName, "not exist");
        }
        return method;
    }

    /**
     * Returns null when field or data is null or the read fails, and callers cannot tell this
     * apart from a field that holds null; primitive values come back boxed.
     */
    public Object getFiledObject(Object data) {
        Object object = null;
        if (field != null && data != null) {
            if (getMethod != null) {
                try {
                    object = getMethod.invoke(data);
                } catch (Throwable e) {
                    OSLogger.i(data.getClass(), "getMethod get error->", e);
                }
            } else {
                // Without a getter the field is read directly; setAccessible lets private fields
                // be read.
                try {
                    field.setAccessible(true);
                    object = field.get(data);
                } catch (Throwable e) {
                    OSLogger.i(data.getClass(), "columnField get error->", e);
                }
            }
        }
        return object;
    }


    /**
     * 尝试对私有属性进行赋值操作
     *
     * @param data
     * @param obj
     */
    public void setFiled(Object data, Object obj) {
        // Mirrors getFiledObject: a null target is ignored and the setter is preferred. Any
        // failure, such as obj not matching the field's type, is logged and swallowed, and the
        // field keeps its old value.
        if (field != null && data != null) {
            if (setMethod != null) {
                try {
                    setMethod.invoke(data, obj);
                } catch (Throwable e) {
                    OSLogger.i(data.getClass(), "setMethod invoke error->", e);
                }
            } else {
                try {
                    field.setAccessible(true);
                    field.set(data, obj);
                } catch (Throwable e) {
                    OSLogger.i(data.getClass(), "columnField invoke error->", e);
                }
            }
        }
    }

}
