/*
 * Maps skills to a table with an integer primary key _id, an integer recommend flag and a text
 * name. One shared instance is created when the class loads. insert writes each entity through
 * replace, so a skill with an existing id overwrites its row, and initValue reads the three
 * columns back, turning the flag into a boolean.
 */
package com.meltavio.freelance.dao.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltavio.freelance.dao.base.CursorUtils;
import com.meltavio.freelance.dao.base.EntityDao;
import com.meltavio.freelance.domain.common.Skill;

public class SkillDao extends EntityDao<Skill> {

    private static final String COLUMN_NAME_ID = "_id";
    private static final String COLUMN_NAME_RECOMMEND = "recommend";
    private static final String COLUMN_NAME_NAME = "name";

    private static SkillDao instance = new SkillDao("com_meltavio_common_skill");

    private SkillDao(String tableName) {
        super(tableName);
    }

    public static SkillDao getInstance() {
        return instance;
    }

    @Override
    public boolean createTable(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, "INTEGER PRIMARY KEY");
        // The flag is held as an integer column because SQLite has no boolean type.
        values.put(COLUMN_NAME_RECOMMEND, "integer");
        values.put(COLUMN_NAME_NAME, "text");

        return createTable(db, values);
    }

    @Override
    public boolean upgradeTo(SQLiteDatabase db, int oldVersion) {
        // Only oldVersion 1 creates the table; other versions change nothing and the method still
        // returns true.
        switch (oldVersion){
            case 1:
                createTable(db);
                break;
        }

        return true;
    }

    @Override
    protected Skill generateEntity() {
        return new Skill();
    }

    @Override
    public void insert(Skill entity) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID,entity.getId());
        // The entity's isValue flag is stored in the recommend column, where SQLite keeps it as 1
        // or 0.
        values.put(COLUMN_NAME_RECOMMEND,entity.isValue());
        values.put(COLUMN_NAME_NAME,entity.getName());

        // The replace result is not checked, so a failed write does not stop a bulk insert.
        replace(values);
    }

    @Override
    protected void initValue(Cursor cursor, Skill entity) {
        entity.setId(CursorUtils.longValue(cursor,COLUMN_NAME_ID));
        // The recommend integer is turned back into the entity's value flag through
        // CursorUtils.booleanValue.
        entity.setValue(CursorUtils.booleanValue(cursor,COLUMN_NAME_RECOMMEND));
        entity.setName(CursorUtils.stringValue(cursor,COLUMN_NAME_NAME));
    }
}
