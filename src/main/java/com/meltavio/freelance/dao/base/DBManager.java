/*
 * Hands out the writable database of an SQLiteOpenHelper held only weakly, so this object does not
 * keep the helper alive.
 */
package com.meltavio.freelance.dao.base;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.ref.WeakReference;

public class DBManager {

    private WeakReference<SQLiteOpenHelper> sqLiteOpenHelper;

    public DBManager(SQLiteOpenHelper sqLiteOpenHelper) {
        this.sqLiteOpenHelper = new WeakReference<>(sqLiteOpenHelper);
    }

    public SQLiteDatabase getDatabase(){
        SQLiteDatabase sqLiteDatabase = null;
        try {
            // Returns null if the helper was collected or opening fails.
            sqLiteDatabase = sqLiteOpenHelper.get().getWritableDatabase();
        }catch (Exception e){
            e.printStackTrace();
        }
        return sqLiteDatabase;
    }
}
