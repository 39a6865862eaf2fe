/*
 * Session for catalog tables: rows are written with replace and read through the shared query
 * builder, but only when the selector is null or a DateCatalogSelector. Any other selector makes
 * insert return -1 and findCursor return null without touching the database.
 */
package com.plugin.object.sql;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.plugin.log.SimpleLogger;
import com.plugin.object.ObjectCursor;

class DataCatalogSession extends AbsSession {

    @Override
    public <T> long insert(SQLiteDatabase db, Table table, T t,
                           Selector selector) {
        // Stays -1 when the selector is rejected, or when replace fails or throws.
        long id = -1;
        if (valueSelector(selector)) {
            ContentValues values = new ContentValues();
            table.initValues(values, t);
            try {
                id = replace(db, table.getTableName(), values);
            } catch (Exception e) {
                e.printStackTrace();
                SimpleLogger.log_i("insert error", e);
            }
        }
        return id;
    }

    @Override
    public boolean delete(SQLiteDatabase db, Table table, Selector selector) {
        try {
            beginTransaction(db);

            setTransactionSuccessful(db);
        } catch (Exception e) {
            return false;
        } finally {
            endTransaction(db);
        }
        return false;
    }

    @Override
    public <T> ObjectCursor<T> findCursor(SQLiteDatabase db, Table table,
                                          Selector selector) {
        return valueSelector(selector) ? absFindCursor(db, table, selector) : null;
    }

    /**
     * Gate used by insert and findCursor; delete does not consult it.
     */
    private boolean valueSelector(Selector selector) {
        return selector == null || selector instanceof DateCatalogSelector;
    }


}
