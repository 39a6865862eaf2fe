/*
 * Opens the app's SQLite database and lets each DAO apply its own schema steps. A fresh database
 * runs every step from 1 to VERSION; an upgrade runs only the newer steps, for example 4 to 6 runs
 * step 5 then 6, each for ServiceDao, CertificationDao and UserDao in that order.
 */
package com.meltavio.freelance.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltavio.freelance.dao.CertificationDao;
import com.meltavio.freelance.dao.ServiceDao;
import com.meltavio.freelance.dao.UserDao;
import com.meltavio.freelance.dao.base.DBManager;

public class CipherSqlHelper extends SQLiteOpenHelper {

    private static final String SQL_NAME = "hx_chat_demo.db";
    private static final int VERSION = 6;

    public CipherSqlHelper(Context context) {
        super(context, SQL_NAME, null, 6);
        // The DAOs are bound to this helper's manager here, before any upgrade step can call them.
        DBManager manager = new DBManager(this);
        ServiceDao.getInstance().init(manager);
        CertificationDao.getInstance().init(manager);
        UserDao.getInstance().init(manager);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onUpgrade(db, 0, VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            ServiceDao.getInstance().upgradeTo(db, i);
            CertificationDao.getInstance().upgradeTo(db, i);
            UserDao.getInstance().upgradeTo(db, i);
        }
    }

}
