/*
 * Shared SQLite logic for sessions: subclasses supply single-row insert, delete and findCursor.
 * This class builds SELECT statements from an AbsSelector, wraps query results in SqlObjectCursor,
 * turns cursors into objects or lists, and creates a table only when sqlite_master does not list
 * it. Batch inserts run in one transaction around the subclass insert, so a single failed row
 * rolls back the whole batch. The transaction helpers skip a null database.
 */
package com.plugin.object.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.plugin.log.SimpleLogger;
import com.plugin.object.ObjectCursor;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsSession implements Session {
    @Override
    public <T> boolean insert(SQLiteDatabase db, Table table, List<T> list,
                              Selector selector) {
        // A null list returns false; an empty list opens and commits an empty transaction and
        // returns true.
        boolean result = false;
        if (list != null) {
            try {
                beginTransaction(db);
                int count = 0;
                for (T t : list) {
                    long id = insert(db, table, t, selector);
                    // Throwing skips setTransactionSuccessful, so endTransaction in finally rolls
                    // back every row inserted so far and result stays false.
                    if (id == -1) {
                        throw new Exception("insert list first fail: " + count);
                    } else {
                        count++;
                    }
                }
                setTransactionSuccessful(db);
                result = true;
            } catch (Exception e) {
                // the transaction is ended in finally
            } finally {
                endTransaction(db);
            }
        }
        return result;
    }

    @Override
    public <T> T findObject(SQLiteDatabase db, Table table, Selector selector) {
        T object = null;
        ObjectCursor<T> cursor = findCursor(db, table, selector);
        // The cursor is closed on both branches; no row or no cursor yields null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                object = cursor.getObject();
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return object;
    }

    @Override
    public <T> List<T> findAll(SQLiteDatabase db, Table table, Selector selector) {
        ObjectCursor<T> cursor = findCursor(db, table, selector);
        // cursorList drops rows whose object could not be built, so the list may be shorter than
        // the cursor's count.
        List<T> list = cursorList(cursor);
        cursor.close();
        return list;
    }

    protected long replace(SQLiteDatabase db, String tableName,
                           ContentValues values) {
        long id = -1;
        if (db != null) {
            // SQLiteDatabase.replace behaves like INSERT OR REPLACE, so a row with the same key is
            // overwritten. It returns the row id or -1 on failure, and a null db also gives -1.
            id = db.replace(tableName, null, values);
            if (id != -1) {
                SimpleLogger.log_i("insert object ok", values);
            }
        }
        return id;
    }

    protected void beginTransaction(SQLiteDatabase db) {
        if (db != null) {
            db.beginTransaction();
        }
    }

    protected void endTransaction(SQLiteDatabase db) {
        if (db != null) {
            db.endTransaction();
        }
    }

    protected void setTransactionSuccessful(SQLiteDatabase db) {
        if (db != null) {
            db.setTransactionSuccessful();
        }
    }

    /**
     * A null or empty clause adds nothing, keyword included; (" WHERE ", "id = 3") appends " WHERE
     * id = 3".
     */
    protected void appendClause(StringBuilder s, String name, String clause) {
        if (!TextUtils.isEmpty(clause)) {
            s.append(name);
            s.append(clause);
        }
    }

    protected <T> ObjectCursor<T> absFindCursor(SQLiteDatabase db, Table table,
                                                Selector selector) {
        ObjectCursor<T> sqlObjectCursor = null;
        String sql = buildQuerySql(table, selector);
        // An empty string means the selector is not an AbsSelector, so no query runs and null is
        // returned; a rawQuery exception also gives null.
        if (!TextUtils.isEmpty(sql)) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    sqlObjectCursor = new SqlObjectCursor<T>(table, cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sqlObjectCursor;
    }

    /**
     * 建表
     */
    @Override
    public boolean createTable(SQLiteDatabase db, Table table) {
        // True when db is null, the table already exists, or execSQL is reached; false only when
        // the Table yields no CREATE sql. An SQLException from execSQL is printed and logged but
        // leaves result true.
        boolean result = true;
        if (db != null && !tableIsExist(db, table)) {
            String createSql = table.getCreateTableSql();
            if (TextUtils.isEmpty(createSql)) {
                SimpleLogger.log_i("create table sql build error", table.getTableName());
                result = false;
            } else {
                try {
                    SimpleLogger.log_i("createSql", createSql);
                    db.execSQL(createSql);
                } catch (SQLException e) {
                    e.printStackTrace();
                    SimpleLogger.log_i("createSql  error");
                }
            }
        }
        return result;
    }

    private boolean tableIsExist(SQLiteDatabase db, Table table) {
        boolean result = false;
        StringBuilder s = new StringBuilder();
        // Counts sqlite_master rows of type table with exactly this name; any count above zero
        // means the table exists.
        s.append("SELECT COUNT(*) AS c FROM sqlite_master WHERE type='table' AND name='");
        s.append(table.getTableName());
        s.append('\'');
        String sql = s.toString();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        result = true;
                    }
                }
            } catch (Throwable e) {
                SimpleLogger.log_i(s, "select count error");
            } finally {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    SimpleLogger.log_i("select count -> close cursor error");
                }
            }
        }
        return result;
    }

    private String buildQuerySql(Table table, Selector whereSelector) {
        String sql = "";
        // No selector selects every row and column of the table.
        if (whereSelector == null) {
            StringBuilder sb = new StringBuilder(120);
            sb.append("SELECT ");
            sb.append("* ");
            sb.append("FROM ").append(table.getTableName());
            sql = sb.toString();
        } else if (whereSelector instanceof AbsSelector) {
            AbsSelector normalSelector = (AbsSelector) whereSelector;
            StringBuilder sb = new StringBuilder(120);
            sb.append("SELECT ");
            if (normalSelector.distinct) {
                sb.append("DISTINCT ");
            }
            sb.append("* ");
            sb.append("FROM ").append(table.getTableName());
            appendClause(sb, " WHERE ", normalSelector.where);
            appendClause(sb, " GROUP BY ", "");
            appendClause(sb, " HAVING ", "");
            // Orders are written in the order they were added, using each OrderBy's text: the
            // first is prefixed by ORDER BY and the rest by commas.
            if (normalSelector.orders != null) {
                for (int i = 0; i < normalSelector.orders.size(); i++) {
                    sb.append(i == 0 ? " ORDER BY " : ", ").append(normalSelector.orders.get(i).toString());
                }
            }
            // OFFSET is written only together with LIMIT. Limit 10 with offset 20 appends " LIMIT
            // 10 OFFSET 20", while limit 0 drops both even if an offset was set.
            if (normalSelector.limit > 0) {
                sb.append(" LIMIT ").append(normalSelector.limit);
                sb.append(" OFFSET ").append(normalSelector.offset);
            }

            sql = sb.toString();
        }
        return sql;
    }

    /**
     * Sizes the list from getCount, walks from the first row, and skips null objects returned by
     * getObject.
     */
    private <T> List<T> cursorList(ObjectCursor<T> cursor) {
        int count = cursor.getCount();
        List<T> list = new ArrayList<T>(count);
        if (cursor.moveToFirst()) {
            T obj = cursor.getObject();
            if (obj != null) {
                list.add(obj);
            }
            while (cursor.moveToNext()) {
                obj = cursor.getObject();
                if (obj != null) {
                    list.add(obj);
                }
            }
        }
        return list;
    }
}
