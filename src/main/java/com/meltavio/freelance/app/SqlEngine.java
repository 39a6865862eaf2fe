/*
 * init builds the app-wide SqlHelper and opens its writable database right away, so the database
 * is created or upgraded at startup.
 */
package com.meltavio.freelance.app;

import android.content.Context;

public class SqlEngine {

    static SqlEngine mSqliteEngine;

    public static void init(Context context) {
        mSqliteEngine = new SqlEngine(context);
    }

    SqlHelper mSqlHelper;

    private SqlEngine(Context context) {
        mSqlHelper = new SqlHelper(context);
        mSqlHelper.getWritableDatabase();
    }
}
