/*
 * Session for ordinary tables: inserts overwrite by key through replace, queries go through the
 * shared SELECT builder, and deletes run inside a transaction. Insert and findCursor require a
 * null selector or a NormalSelector.
 */
package com.plugin.object.sql;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.plugin.log.SimpleLogger;
import com.plugin.object.ObjectCursor;

class NormalSession extends AbsSession {
    @Override
    public <T> long insert(SQLiteDatabase db, Table table, T obj, Selector selector) {
        long rowId = -1;
        if (valueSelector(selector)) {
            ContentValues values = new ContentValues();
            table.initValues(values, obj);
            try {
                rowId = replace(db, table.getTableName(), values);
            } catch (Exception e) {
                e.printStackTrace();
                SimpleLogger.log_i("insert error", e);
            }
        }
        return rowId;
    }

    @Override
    public boolean delete(SQLiteDatabase db, Table table, Selector selector) {
        try {
            beginTransaction(db);
            // A null selector removes every row of the table.
            if (selector == null) {
                db.delete(table.getTableName(), null, null);
            } else {
                String sql = buildDeleteSql(table, selector);
                // Empty sql, which comes from a selector that is not an AbsSelector, runs nothing
                // yet still commits and returns true.
                if (!TextUtils.isEmpty(sql)) {
                    db.execSQL(sql);
                }
            }
            setTransactionSuccessful(db);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            endTransaction(db);
        }
    }

    @Override
    public <T> ObjectCursor<T> findCursor(SQLiteDatabase db, Table table, Selector selector) {
        return valueSelector(selector) ? absFindCursor(db, table, selector) : null;
    }

    private boolean valueSelector(Selector selector) {
        return selector == null || selector instanceof NormalSelector;
    }

    /**
     * Only the WHERE text is used. An AbsSelector with an empty where yields "DELETE FROM t",
     * which clears the table, and order and limit settings are ignored.
     */
    private String buildDeleteSql(Table table, Selector whereSelector) {
        String sql = "";
        if (whereSelector instanceof AbsSelector) {
            AbsSelector normalSelector = (AbsSelector) whereSelector;
            StringBuilder sb = new StringBuilder(120);
            sb.append("DELETE FROM ").append(table.getTableName());
            appendClause(sb, " WHERE ", normalSelector.where);
            sql = sb.toString();
        }
        return sql;
    }

}
