/*
 * Base class for table-backed data access objects. Each subclass fixes one table name at
 * construction and must receive a DBManager through init before use; the methods that reach the
 * database through the manager check it and otherwise return -1 or null, or do nothing. Subclasses
 * declare their schema by passing column-to-type pairs to createTable, turn rows into entities
 * through generateEntity and initValue, and write entities through their own insert(T). Bulk loads
 * run those per-entity inserts inside one transaction on the manager's database. Reads go through
 * query, which a Selector can shape.
 */
package com.meltavio.freelance.dao.base;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class EntityDao<T> {

    /**
     * Table used in every statement built here and in every CRUD call.
     */
    private final String tableName;
    /**
     * Null until init is called; while null, the manager-based methods fall back to -1, null or no
     * action.
     */
    private DBManager manager;
    private final Object mLock = new Object();

    public EntityDao(String tableName) {
        this.tableName = tableName;
    }

    public void init(DBManager manager) {
        this.manager = manager;
    }

    public abstract boolean createTable(SQLiteDatabase db);

    /**
     * Builds CREATE TABLE from pairs where each key is a column and each value is its SQL type
     * text, in valueSet iteration order; e.g. _id -> "INTEGER PRIMARY KEY" and name -> "text" give
     * CREATE TABLE t(_id INTEGER PRIMARY KEY,name text). Empty values run nothing and return
     * false, and any exception, such as the table already existing, also returns false.
     */
    protected boolean createTable(SQLiteDatabase db, ContentValues values) {
        boolean result = false;
        try {
            if (values.size() > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("CREATE TABLE ");
                sb.append(tableName);
                sb.append('(');
                int index = 0;
                for (Map.Entry<String, Object> entry : values.valueSet()) {
                    // Puts a comma before every column except the first.
                    sb.append(index > 0 ? "," : "");
                    sb.append(entry.getKey());
                    sb.append(" ");
                    sb.append(entry.getValue());
                    index++;
                }
                sb.append(')');
                db.execSQL(sb.toString());
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Adds one column with ALTER TABLE ADD; when SQLite rejects it, for example because the column
     * already exists, it prints the stack trace and returns false.
     */
    protected boolean alter(SQLiteDatabase db, String column, String coldef) {
        boolean result = true;
        try {
            db.execSQL(String.format("ALTER TABLE %s ADD %s %s;", tableName,
                    column, coldef));
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Returns false instead of throwing when SQLite rejects the drop, such as when the table does
     * not exist.
     */
    protected boolean dropTable(SQLiteDatabase db) {
        boolean result = true;
        try {
            db.execSQL(String.format("DROP TABLE %s;", tableName));
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * 更新表结构
     *
     * @param db
     * @param oldVersion DB版本，不是datebase版本
     */
    public abstract boolean upgradeTo(SQLiteDatabase db, int oldVersion);


    /**
     * 实体初始化
     */
    protected abstract T generateEntity();

    /**
     * 查询出来的数据转换为实体信息
     *
     * @param cursor
     * @param entity
     */
    protected abstract void initValue(Cursor cursor, T entity);

    /**
     * Reads every row through query(null) and builds each entity with generateEntity then
     * initValue. A null cursor or zero rows gives an empty list, never null. A null entity skips
     * its row, and the cursor is closed in finally even if initValue throws.
     */
    public ArrayList<T> queryAll() {
        ArrayList<T> list;
        T entity;
        Cursor cursor = query(null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    list = new ArrayList<T>();
                    do {
                        entity = generateEntity();
                        if (entity != null) {
                            initValue(cursor, entity);
                            list.add(entity);
                        }
                    } while (cursor.moveToNext());
                } else {
                    list = new ArrayList<T>();
                }
            } finally {
                cursor.close();
            }
        } else {
            list = new ArrayList<T>();
        }

        return list;
    }


    /**
     * Keeps existing rows; each entity is written by the subclass insert(T).
     */
    public void add(List<T> list) {
        insertInternal(list, false);
    }

    /**
     * 如果本地有数据，之前的数据情况所有数据，然后将新数据添加进来。
     *
     * @param list
     */
    public void insert(List<T> list) {
        insertInternal(list, true);
    }

    /**
     * A null or empty list returns before any transaction opens, so insert(List) with nothing to
     * add leaves the old rows in place. An exception from deleteAll or any insert skips
     * setTransactionSuccessful, so endTransaction rolls back the delete and every insert together,
     * and the caller receives no exception.
     */
    private void insertInternal(List<T> list, boolean del) {
        if (list == null || list.size() == 0) return;

        try {
            beginTransaction();
            if (del) {
                deleteAll();
            }
            for (T admin : list) {
                insert(admin);
            }
            setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            endTransaction();
        }
    }

    /**
     * 内容存在就更新，内容不存在就插入
     *
     * @param initialValues
     */
    public long replace(ContentValues initialValues) {
        // -1 when there is no manager or database, otherwise SQLiteDatabase.replace's row id,
        // which is -1 on failure; a row that clashes on a unique key such as _id is removed and
        // the new one inserted.
        long result = -1;
        if (manager != null) {
            SQLiteDatabase db = manager.getDatabase();
            if (db != null) {
                result = db.replace(tableName, null, initialValues);
            }
        }
        return result;
    }

    public int update(ContentValues values, String selection,
                         String[] selectionArgs) {
        // -1 means no database was reached, which callers can tell apart from 0 matched rows.
        int count = -1;
        if (manager != null) {
            SQLiteDatabase db = manager.getDatabase();
            if (db != null) {
                count = db.update(tableName, values, selection, selectionArgs);
            }
        }

        return count;
    }

    public long insert(ContentValues initialValues) {
        return manager != null ? manager.getDatabase().insert(tableName, null,
                initialValues) : -1;
    }

    public abstract void insert(T entity);

    public void deleteAll() {
        // A null where clause deletes every row of the table.
        delete(null, null);
    }

    public int delete(String whereClause, String[] whereArgs) {
        if (manager != null) {
            return manager.getDatabase().delete(tableName, whereClause, whereArgs);
        }
        return -1;
    }


    /**
     * Holds optional query arguments that are set through the setters and handed to
     * query(Selector); a null field leaves its SQL clause out.
     */
    public static class Selector {
        boolean distinct;
        String[] columns;
        String selection;
        String[] selectionArgs;
        String groupBy;
        String having;
        String orderBy;
        String limit;
        SQLiteQueryBuilder builder;

        public void setDistinct(boolean distinct) {
            this.distinct = distinct;
        }

        public void setColumns(String[] columns) {
            this.columns = columns;
        }

        public void setSelection(String selection, String[] selectionArgs) {
            this.selection = selection;
            this.selectionArgs = selectionArgs;
        }

        public void setGroupBy(String groupBy) {
            this.groupBy = groupBy;
        }

        public void setHaving(String having) {
            this.having = having;
        }

        public void setOrderBy(String orderBy) {
            this.orderBy = orderBy;
        }

        /**
         * Passed as SQLite LIMIT text, e.g. "10" or "20,10" for offset 20 and count 10.
         */
        public void setLimit(String limit) {
            this.limit = limit;
        }

        public void setBuilder(SQLiteQueryBuilder builder) {
            this.builder = builder;
        }

        /**
         * With a builder set, the builder's own tables are queried and both the table argument and
         * distinct are ignored; without one, the DAO's table is queried directly.
         */
        private Cursor query(SQLiteDatabase db, String table) {
            if (db == null) return null;
            if (builder != null) {
                return builder.query(db, columns, selection, selectionArgs,
                        groupBy, having, orderBy, limit);
            } else {
                return db.query(distinct, table, columns, selection,
                        selectionArgs, groupBy, having, orderBy, limit);
            }
        }
    }

    /**
     * A null selector selects all columns of all rows with no ordering. The caller owns the
     * returned cursor and must close it.
     */
    public Cursor query(Selector selector) {
        Cursor cursor = null;
        if (manager != null) {
            if (selector != null) {
                cursor = selector.query(manager.getDatabase(), tableName);
            } else {
                cursor = manager.getDatabase().query(tableName, null, null, null, null, null, null);
            }
        }

        return cursor;
    }

    /**
     * Runs raw SQL with no bind arguments, so any values have to be written into the text.
     */
    protected Cursor execQuery(String sql) {
        Cursor cursor = null;
        if (manager != null) {
            cursor = manager.getDatabase().rawQuery(sql, null);
        }
        return cursor;
    }

    protected void execNonQuery(String sql) {
        if (manager != null) {
            manager.getDatabase().execSQL(sql);
        }
    }

    protected void beginTransaction() {
        if (manager != null) {
            manager.getDatabase().beginTransaction();
        }
    }

    @TargetApi(11)
    protected void beginTransactionNonExclusive() {
        if (manager != null) {
            manager.getDatabase().beginTransactionNonExclusive();
        }
    }

    /**
     * Must follow every begin call; the work commits only if setTransactionSuccessful was called
     * after that begin, otherwise it rolls back.
     */
    protected void endTransaction() {
        if (manager != null) {
            manager.getDatabase().endTransaction();
        }
    }

    protected void setTransactionSuccessful() {
        if (manager != null) {
            manager.getDatabase().setTransactionSuccessful();
        }
    }

    /**
     * These overloads leave a null value out of values, so an update keeps the stored column while
     * an insert or replace gives it the column default.
     */
    protected void putNotNullValue(String key,String value,ContentValues values) {
        if (value != null) {
            values.put(key, value);
        }
    }

    protected void putNotNullValue(String key,Byte value,ContentValues values) {
        if (value != null) {
            values.put(key, value);
        }
    }
    protected void putNotNullValue(String key,Short value,ContentValues values) {
        if (value != null) {
            values.put(key, value);
        }
    }
    protected void putNotNullValue(String key,Integer value,ContentValues values) {
        if (value != null) {
            values.put(key, value);
        }
    }
    protected void putNotNullValue(String key,Long value,ContentValues values) {
        if (value != null) {
            values.put(key, value);
        }
    }
    protected void putNotNullValue(String key,Float value,ContentValues values) {
        if (value != null) {
            values.put(key, value);
        }
    }
    protected void putNotNullValue(String key,Double value,ContentValues values) {
        if (value != null) {
            values.put(key, value);
        }
    }
    protected void putNotNullValue(String key,Boolean value,ContentValues values) {
        if (value != null) {
            values.put(key, value);
        }
    }
    protected void putNotNullValue(String key,byte[] value,ContentValues values) {
        if (value != null) {
            values.put(key, value);
        }
    }
}
