/*
 * Holds the schema of one mapped table: its name, an optional key, the ordinary columns and a type
 * flag. It uses that schema to build the CREATE TABLE statement and a key WHERE clause, and to
 * copy values between an object and ContentValues or a Cursor. TableBuilder fills it by
 * reflection. Every value crosses the database as text, written with toString and read with
 * Cursor.getString.
 */
package com.plugin.object.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class Table {
    /**
     * TableBuilder puts the key field only in key, never in this list.
     */
    private List<AbsColumn> columns = new ArrayList<>();
    private Key key;
    private short type = TYPE_NORMAL;
    private String tableName;
    /**
     * Names already added, so that addColumn can reject a second column of the same name.
     */
    final HashSet<String> columnNames = new HashSet<>(15);
    public static final short TYPE_NORMAL = 0;
    public static final short TYPE_DATA_CATALOG = 2;

    private Class<?> cls;

    public void setCls(Class<?> cls) {
        this.cls = cls;
    }

    public Class<?> getCls() {
        return cls;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public boolean hasKey() {
        return key != null;
    }

    public void setKey(Key key) {
        this.key = key;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    /**
     * On a name clash this returns false and leaves the table unchanged, so the first column added
     * under a name wins.
     */
    public boolean addColumn(AbsColumn column) {
        boolean hold = false;
        if (columnNames.contains(column.name)) {
            hold=false;
        } else {
            columns.add(column);
            columnNames.add(column.name);
            hold=true;
        }
        return hold;
    }

    /**
     * Needs a key, since key.sqlForCreate() is called unconditionally. With key K and columns C1,
     * C2 the result is CREATE TABLE IF NOT EXISTS name(K,C1,C2 ).
     */
    public String getCreateTableSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(tableName);
        builder.append('(');
        builder.append(key.sqlForCreate());
        builder.append(',');
        for (AbsColumn col : columns) {
            if (col == key) {
                continue;
            }
            builder.append(col.sqlForCreate());
            builder.append(',');
        }
        // The key part always appends a comma, so there is always one trailing comma to drop.
        builder.deleteCharAt(builder.length() - 1);//将最后的','移除
        builder.append(" )");
        return builder.toString();
    }

    public String getKeySelector(Object id){
        // Numbers go in bare and anything else is quoted by sqlEscapeString. With key name id, 42
        // gives id=42 and a'b gives id='a''b'.
        String value = id instanceof Number ? id.toString() : DatabaseUtils.sqlEscapeString(id.toString());
        return  String.format("%s=%s",key.name,value);
    }

    public void initValues(ContentValues values, Object object) {
        for (AbsColumn absColumn : columns) {
            if (absColumn == null) {
                continue;
            }
            Object value = absColumn.getFiledValue(object);
            // Null field values are left out of values rather than stored as NULL.
            if (value == null) {
                continue;
            }
            values.put(absColumn.name, value.toString());
        }
        try {

            if(key!=null) {
                Object value = key.getFiledValue(object);
                // A String key is always written, and any other key is cast to long and omitted
                // when it is 0. A null value, or one that cannot be cast this way, throws; the
                // catch prints it and values gets no key entry.
                if (value instanceof String || (long) value != 0l) {
                    if (value != null) {
                        values.put(key.name, value.toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads from whatever row the cursor is currently on, filling each column and then the key.
     */
    public void initObj(Cursor cursor, Object obj) {
        for (AbsColumn column : columns) {
            if (column == null) {
                continue;
            }
            //setvalue
            column.initFiledValue(obj,stringValue(cursor,column.name));
        }

        if(key!=null){
            key.initFiledValue(obj,stringValue(cursor,key.name));
        }
    }
    /**
     * Returns the column's text at the current row. If the lookup or the read throws, the
     * exception is printed and the initial empty string is returned.
     */
    protected String stringValue(Cursor cursor,String name){
        String item="";
        try {
            int index=cursor.getColumnIndex(name);
            item= cursor.getString(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
}
