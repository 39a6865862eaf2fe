/*
 * Specializes the nested-set catalog for Long keys: ids become an integer primary key with a pid
 * column, rows are written only through the parent-list insert, and reading a row splits out id,
 * pid and position before a subclass fills the rest.
 */
package com.meltavio.freelance.dao.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.plugin.object.LongEntity;

/**
 * Catalog table stored as a nested-set tree (left, right, level) with a root row of id 0.
 *
 * @param <T>
 */
public abstract class DateCatalogDao<T extends LongEntity> extends DataCatalogBaseDao<Long, T>{

    private final String tableName;

    public DateCatalogDao(String tableName) {
        super(tableName);
        this.tableName = tableName;
    }

    @Override
    protected boolean createTable(SQLiteDatabase db, ContentValues initialValues) {
        initialValues.put(ID, "integer PRIMARY KEY");
        initialValues.put(PID, "integer");
        boolean create = super.createTable(db, initialValues);
        // The root row (id 0, l 0, r 1, level 0) is added only when the table was just created, so
        // children can be inserted under parent 0 from the start.
        if (create) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ID, 0);
            contentValues.put(LEFT, 0);
            contentValues.put(RIGHT, 1);
            contentValues.put(LEVEL, 0);
            db.insert(tableName, null, contentValues);
        }
        return create;
    }

    @Override
    protected void absInitValues(T t, Long pid, ContentValues initialValues) {
        initialValues.put(ID, t.getId());
        initialValues.put(PID, pid);
        absInitValues(t, initialValues);
    }

    protected abstract void absInitValues(T t, ContentValues initialValues);

    /**
     * Left empty, so single entities are not stored this way; insert(pid, list) is the path that
     * writes rows.
     */
    @Override
    public void insert(T t) {
    }

    @Override
    protected void initValue(Cursor cursor, T t) {
        long id = CursorUtils.longValue(cursor, ID);
        t.setId(id);
        long pid = CursorUtils.longValue(cursor, PID);
        CatalogInfo info = readCatalogInfo(cursor);
        absInitValues(cursor, t, pid, info);
    }

    protected abstract void absInitValues(Cursor cursor, T t, long pid, CatalogInfo info);
}
