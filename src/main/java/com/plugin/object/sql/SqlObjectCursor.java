/*
 * Adapts a database Cursor to an object cursor. Position moves go to the wrapped cursor, and each
 * getObject call builds a fresh instance of the table's class and fills it from the current row
 * through the Table.
 */
package com.plugin.object.sql;

import android.database.Cursor;

import com.plugin.log.SimpleLogger;
import com.plugin.object.AbsObjectCursor;

/***
 * object cursor over a database cursor; close it when done
 *
 * @param <T>
 */
public class SqlObjectCursor<T> extends AbsObjectCursor<T> {
    private Cursor mLocalCursor = null;
    private boolean mAllData = true;
    private Table table;

    public SqlObjectCursor(Table table, Cursor sqlCursor) {
        this.mLocalCursor = sqlCursor;
        this.table = table;
    }

    public void setAllData(boolean all) {
        mAllData = all;
    }

    /**
     * Closes the old cursor first, resets the position to -1 (before the first row), then
     * requeries.
     */
    public void swapCursor(Cursor newLocal) {
        if (mLocalCursor != null) {
            mLocalCursor.close();
        }
        mLocalCursor = newLocal;
        mPos = -1;
        requery();
    }

    @Override
    public int getCount() {
        return mLocalCursor == null ? 0 : mLocalCursor.getCount();
    }

    @Override
    public boolean moveToPosition(int position) {
        boolean result = false;
        if (mLocalCursor != null) {
            result = mLocalCursor.moveToPosition(position);
            // Mirrors the wrapped cursor's position, which can differ from the requested one when
            // the move fails.
            mPos = mLocalCursor.getPosition();
        }
        return result;
    }

    @Override
    public T getObject() {
        T t = null;
        try {
            Class<?> cls = table.getCls();
            // Needs an accessible no-argument constructor; any failure here or in initObj returns
            // null.
            t = (T) cls.newInstance();
            table.initObj(mLocalCursor, t);
            if (t == null) {
                t = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SimpleLogger.log_i("SqlObjectCursor getObject error");
            t = null;
        }
        return t;
    }

    @Override
    public void close() {
        if (mLocalCursor != null) {
            mLocalCursor.close();
        }
        super.close();
    }

    @Override
    public boolean isAll() {
        return mAllData;
    }
}
