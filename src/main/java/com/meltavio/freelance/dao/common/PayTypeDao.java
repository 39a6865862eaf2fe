/*
 * Maps pay types to a table with an integer primary key _id and two text columns, remark and unit.
 * One shared instance is created when the class loads. insert writes each entity through replace,
 * so saving an entity whose id already exists overwrites that row, and initValue reads the same
 * three columns back into an entity.
 */
package com.meltavio.freelance.dao.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltavio.freelance.dao.base.CursorUtils;
import com.meltavio.freelance.dao.base.EntityDao;
import com.meltavio.freelance.domain.common.PayType;

public class PayTypeDao extends EntityDao<PayType> {

    private static final String COLUMN_NAME_ID = "_id";
    private static final String COLUMN_NAME_REMARK = "remark";
    private static final String COLUMN_NAME_UNIT = "unit";

    private static PayTypeDao instance = new PayTypeDao("com_meltavio_common_payType");

    private PayTypeDao(String tableName) {
        super(tableName);
    }

    public static PayTypeDao getInstance() {
        return instance;
    }

    @Override
    public boolean createTable(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        // Declaring _id as INTEGER PRIMARY KEY makes it the row id, so replace with an existing id
        // swaps out that row.
        values.put(COLUMN_NAME_ID, "INTEGER PRIMARY KEY");
        values.put(COLUMN_NAME_REMARK, "text");
        values.put(COLUMN_NAME_UNIT, "text");

        return createTable(db, values);
    }

    @Override
    public boolean upgradeTo(SQLiteDatabase db, int oldVersion) {
        // Only oldVersion 1 creates the table; other values change nothing and still return true.
        switch (oldVersion){
            case 1:
                createTable(db);
                break;
        }

        return true;
    }

    @Override
    protected PayType generateEntity() {
        return new PayType();
    }

    @Override
    public void insert(PayType entity) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID,entity.getId());
        values.put(COLUMN_NAME_REMARK,entity.getRemark());
        values.put(COLUMN_NAME_UNIT,entity.getUnit());

        // The -1 failure result is dropped, so a bulk insert through insertInternal continues past
        // a failed row.
        replace(values);
    }

    @Override
    protected void initValue(Cursor cursor, PayType entity) {
        // These column names must match the ones declared in createTable, or the cursor lookups
        // find no column.
        entity.setId(CursorUtils.longValue(cursor,COLUMN_NAME_ID));
        entity.setRemark(CursorUtils.stringValue(cursor,COLUMN_NAME_REMARK));
        entity.setUnit(CursorUtils.stringValue(cursor,COLUMN_NAME_UNIT));
    }
}
