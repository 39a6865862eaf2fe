/*
 * Merges one object into another of the same type: every non-null field value in source is written
 * into dest. Fields whose declared type is a plain bean are merged recursively instead of
 * replaced. Per-class converters are built by reflection on first use and cached. Each converter
 * holds one Variable per instance field, pairing that field's FieldInfo with the converter for its
 * declared type, or with null for types treated as simple values. incUpdate picks the converter
 * from dest's runtime class, and each Variable then reads from source and writes into dest.
 */
package com.meltavio.framework.object;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 增量更新工具，将源对象中非空的字段更新到目标对象，对象类型的字段递归增量更新
 * 此类提供了增量更新的方式
 */

public class IncUpdateHelp {
    public static <T> void incUpdate(@NonNull T dest, @NonNull T source) {
        // Merging an object into itself changes nothing, so it is skipped.
        if (dest == source) {

        } else {
            // Simple types have no converter, so incUpdate on two Strings, for example, does
            // nothing.
            Converter converter = ConverterFactory.getConverter(dest.getClass());
            if (converter != null) converter.incUpdate(dest, source);
        }
    }

    private static abstract class Converter {
        abstract void incUpdate(Object dest, Object source);
    }

    private static class ConverterFactory {
        /**
         * Keyed by clazz.toString(), for example "class com.example.User", and guarded by the
         * synchronized getConverter.
         */
        private static Map<String, Converter> converterMap = new ArrayMap<>();
        /**
         * Types here, every Iterable, every array and Object are copied as a whole instead of
         * being merged field by field.
         */
        private static Set<Class> simpleCls = new HashSet<>();

        static {
            simpleCls.add(boolean.class);
            simpleCls.add(Boolean.class);
            simpleCls.add(byte.class);
            simpleCls.add(Byte.class);
            simpleCls.add(short.class);
            simpleCls.add(Short.class);
            simpleCls.add(int.class);
            simpleCls.add(Integer.class);
            simpleCls.add(float.class);
            simpleCls.add(Float.class);
            simpleCls.add(long.class);
            simpleCls.add(Long.class);
            simpleCls.add(double.class);
            simpleCls.add(Double.class);
            simpleCls.add(String.class);
            simpleCls.add(CharSequence.class);
            simpleCls.add(SparseArray.class);
            simpleCls.add(LongSparseArray.class);
        }

        private static synchronized Converter getConverter(@NonNull Class clazz) {
            if (!isSimple(clazz)) {
                Converter converter = converterMap.get(clazz.toString());
                if (converter == null) {
                    converter = new JavaBeanConverter();
                    // The converter is cached before init fills it in. A field whose type refers
                    // back to this class, such as a Node with a Node next field, therefore gets
                    // this same converter instead of recursing without end.
                    converterMap.put(clazz.toString(), converter);
                    init(clazz, clazz, (JavaBeanConverter) converter);
                }
                return converter;
            }
            return null;
        }

        /**
         * dest walks up the hierarchy while source stays the class the converter is for, so every
         * field, inherited ones included, searches for accessors starting from the concrete class.
         */
        private static void init(Class dest, Class source, JavaBeanConverter converter) {

            if (!Object.class.equals(dest)) {
                Field[] fields = dest.getDeclaredFields();
                // 处理当前字段
                for (Field field : fields) {
                    // Static fields belong to the class, not to an instance, so they are logged
                    // and left out.
                    if (Modifier.isStatic(field.getModifiers())) {
                        OSLogger.i("静态对象->", field.getName(), "抛弃");
                    } else {
                        Variable variable = new Variable();
                        variable.fieldInfo = new FieldInfo(source, field);
                        // The converter depends on the field's declared type, not on the runtime
                        // value, so a field declared as a simple type or as Object is always
                        // replaced whole.
                        variable.converter = getConverter(field.getType());
                        converter.variables.add(variable);
                    }
                }

                if (dest.getSuperclass() != null && !Object.class.equals(dest.getSuperclass())) {
                    init(dest.getSuperclass(), source, converter);
                }
            }
        }

        private static boolean isSimple(Class clazz) {
            // Iterables and arrays count as simple, so a source list replaces the dest list rather
            // than having its elements merged.
            return simpleCls.contains(clazz) || Iterable.class.isAssignableFrom(clazz)
                    || clazz.isArray() || Object.class.equals(clazz);
        }
    }

    private static class JavaBeanConverter extends Converter {
        ArrayList<Variable> variables = new ArrayList<>();

        @Override
        void incUpdate(Object dest, Object source) {
            for (Variable variable : variables) {
                variable.incUpdate(dest, source);
            }
        }
    }

    private static class Variable {
        FieldInfo fieldInfo;
        Converter converter;

        void incUpdate(Object dest, Object source) {
            Object sFiledValue = fieldInfo.getFiledObject(source);
            // A null source value leaves dest untouched. Primitive fields come back boxed and
            // never null, so they are always copied; for example, source count 0 overwrites dest
            // count 5.
            if (sFiledValue != null) {
                if (converter != null && converter instanceof JavaBeanConverter) {
                    Object dFiledValue = fieldInfo.getFiledObject(dest);
                    // With nothing in dest to merge into, the source object itself is assigned, so
                    // dest then shares it with source.
                    if (dFiledValue == null) {
                        fieldInfo.setFiled(dest, sFiledValue);
                    } else {
                        // Both values are merged recursively using the field type's converter.
                        converter.incUpdate(dFiledValue, sFiledValue);
                    }
                } else {
                    fieldInfo.setFiled(dest, sFiledValue);
                }
            }
        }
    }
}
