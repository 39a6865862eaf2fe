/*
 * Adapts an Android database Cursor to the object cursor base class. Count and positioning
 * delegate to the wrapped Cursor, and getObject asks a caller-supplied ObjectFactory to build a T
 * from the current row.
 */
package com.meltavio.framework.object;

import android.database.Cursor;

/**
 * ------------------------------------------------
 * <p>
 * Desc: 提供关于Object的SQL功能拓展
 * ------------------------------------------------
 */

public class SqlObjectCursor<T> extends AbsObjectCursor<T> {
    private Cursor localCursor;
    private ObjectFactory<T> factory;

    public SqlObjectCursor(Cursor localCursor, ObjectFactory<T> objectFactory) {
        this.localCursor = localCursor;
        this.factory = objectFactory;
    }

    @Override
    public int getCount() {
        // A null cursor behaves as an empty one.
        return localCursor == null ? 0 : localCursor.getCount();
    }

    @Override
    public boolean moveToPosition(int position) {
        boolean result = false;
        if (localCursor != null) {
            result = localCursor.moveToPosition(position);
            // mPos is copied from the cursor after the move, so it matches where the cursor
            // actually stands even when the move fails and lands before the first or after the
            // last row.
            mPos = localCursor.getPosition();
        }
        return result;
    }

    @Override
    public boolean isAll() {
        return true;
    }

    @Override
    public T getObject() {
        // The factory reads from localCursor at its current row, so moveToPosition must run first;
        // a null factory yields null.
        return factory == null ? null : factory.createObject(localCursor);
    }

    public static interface ObjectFactory<T> {
        T createObject(Cursor cursor);
    }
}
