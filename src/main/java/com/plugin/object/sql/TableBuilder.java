/*
 * Turns a class into a Table by reflection. The table name comes from the class name, and the type
 * flag from whether the class is a DataCatalog. The columns come from the non-static fields of the
 * class and of each superclass below Object. A field accepted by AnnotationUtils.isKeyColumn
 * becomes the single Key, and every other field becomes a Column. The subclass is scanned before
 * its superclasses, so its field wins a name clash and the first key found is kept.
 */
package com.plugin.object.sql;

import com.plugin.log.SimpleLogger;
import com.plugin.object.DataCatalog;
import com.plugin.object.annotation.AnnotationUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * table 构建工具
 */

public class TableBuilder {

    /**
     * 由类的字段构建 table
     */
    public static Table builder(Class<?> cls,Table table) {
        String name = tableName(cls);
        table.setTableName(name);
        if (DataCatalog.class.isAssignableFrom(cls)) {
            SimpleLogger.log_i("检测到 DataCatalog",cls.getName());
            table.setType(Table.TYPE_DATA_CATALOG);
        } else {
            table.setType(Table.TYPE_NORMAL);
        }

        createColumns(cls,table);
        table.setCls(cls);
        return table;
    }

    /**
     * A Throwable while scanning a class is printed and ends the scan there, so that class's
     * superclass fields are not added either.
     */
    private static void createColumns(Class<?> cls, Table table) {
        if (!Object.class.equals(cls)) {
            try {
                //通过反射获取Class的Field[]
                Field[] fields = cls.getDeclaredFields();
                for (Field field : fields) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        SimpleLogger.log_i("静态对象->", field.getName(), "抛弃");
                        continue;
                    }

                    if (AnnotationUtils.isKeyColumn(field)) {
                        SimpleLogger.log_i("找到主键->", field.getName());
                        if (!createKey(table, cls, field)) {
                            SimpleLogger.log_i("添加主键->", field.getName(), "error");
                        }
                        continue;
                    }
                    // A false result, meaning a duplicate name, is already logged inside
                    // createColumn.
                    createColumn(table, cls, field);

                }

                if (!Object.class.equals(cls.getSuperclass())) {
                    createColumns(cls.getSuperclass(), table);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns false, and leaves the existing key in place, when the table already has a key.
     */
    private static boolean createKey(Table table, Class<?> cls, Field field) {
        boolean hold = false;
        if (table.hasKey()) {
            SimpleLogger.log_i("主键重复->", field.getName(), "error");
            return hold;
        }
        Key column = new Key(cls, field);
        table.setKey(column);
        hold = true;
        return hold;
    }


    private static boolean createColumn(Table table, Class<?> cls, Field field) {
        boolean hold = false;
        Column column = new Column(cls, field);
        if (!table.addColumn(column)) {
            SimpleLogger.log_i("键值重复->", field.getName(), "error");
            return hold;
        }
        hold = true;
        return hold;
    }

    /**
     * Dots become underscores, so a.b.User gives the table name a_b_User.
     */
    private static String tableName(Class<?> cls) {
        return cls.getName().replace('.', '_');
    }

}
