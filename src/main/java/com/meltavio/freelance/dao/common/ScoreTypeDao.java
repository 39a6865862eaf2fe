/*
 * Maps score types to a table with an integer primary key _id and a text name column. One shared
 * instance is created when the class loads. insert writes each entity through replace, so an
 * entity with an existing id overwrites its row, and initValue reads both columns back.
 */
package com.meltavio.freelance.dao.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltavio.freelance.dao.base.CursorUtils;
import com.meltavio.freelance.dao.base.EntityDao;
import com.meltavio.freelance.domain.common.ScoreType;

public class ScoreTypeDao extends EntityDao<ScoreType> {

    private static final String COLUMN_NAME_ID = "_id";
    private static final String COLUMN_NAME_NAME = "name";

    private static ScoreTypeDao instance = new ScoreTypeDao("com_meltavio_common_scoreType");

    private ScoreTypeDao(String tableName) {
        super(tableName);
    }

    public static ScoreTypeDao getInstance() {
        return instance;
    }

    @Override
    public boolean createTable(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        // Declaring _id as INTEGER PRIMARY KEY makes it the row id, so replace with a known id
        // replaces that row rather than adding one.
        values.put(COLUMN_NAME_ID, "INTEGER PRIMARY KEY");
        values.put(COLUMN_NAME_NAME, "text");

        return createTable(db, values);
    }

    @Override
    public boolean upgradeTo(SQLiteDatabase db, int oldVersion) {
        // Only oldVersion 1 creates the table; any other version leaves the schema alone and still
        // returns true.
        switch (oldVersion){
            case 1:
                createTable(db);
                break;
        }

        return true;
    }

    @Override
    protected ScoreType generateEntity() {
        return new ScoreType();
    }

    @Override
    public void insert(ScoreType entity) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID,entity.getId());
        values.put(COLUMN_NAME_NAME,entity.getName());

        // The row id or -1 that replace returns is not checked, so a failed write goes unreported.
        replace(values);
    }

    @Override
    protected void initValue(Cursor cursor, ScoreType entity) {
        // Reads back the same two columns that insert writes.
        entity.setId(CursorUtils.longValue(cursor,COLUMN_NAME_ID));
        entity.setName(CursorUtils.stringValue(cursor,COLUMN_NAME_NAME));
    }
}
