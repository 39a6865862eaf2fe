/*
 * Opens the common database after seeding it from a bundled asset, and hands it to four DAOs. The
 * constructor deletes any cache.db and its journal. When no database file exists yet, it copies
 * the asset and stamps the copy as version 1. It then builds one DBManager shared by the skill,
 * pay type, score type and admin DAOs. When SQLite reports a database that is new or older than
 * mVersion, onUpgrade asks each DAO in turn to apply every schema step in between.
 */
package com.meltavio.freelance.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltavio.freelance.dao.base.DBManager;
import com.meltavio.freelance.dao.common.AdminDao;
import com.meltavio.freelance.dao.common.PayTypeDao;
import com.meltavio.freelance.dao.common.ScoreTypeDao;
import com.meltavio.freelance.dao.common.SkillDao;
import com.plugin.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SqlHelper extends SQLiteOpenHelper {

    private final static int mVersion = 1;
    private final static String mSqlName = "bsf_common.db";

    public SqlHelper(Context context) {
        super(context, mSqlName, null, mVersion);
        // A separate cache database and its journal are deleted on every construction, before the
        // main database is touched.
        File cac = context.getDatabasePath("cache.db");
        FileUtils.deleteFile(cac);
        File cacJ = context.getDatabasePath("cache.db-journal");
        FileUtils.deleteFile(cacJ);
        ensureFirstVersion(context);
        DBManager dbManager = new DBManager(this);
        SkillDao.getInstance().init(dbManager);
        PayTypeDao.getInstance().init(dbManager);
        ScoreTypeDao.getInstance().init(dbManager);
        AdminDao.getInstance().init(dbManager);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only a database still at version 0 reaches this, for example when the asset copy did not
        // happen; it then replays every step from version 1.
        onUpgrade(db, 0, mVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps one version at a time; going from old 0 to new 1 runs step 1 only, and each step
        // upgrades all four DAOs in this fixed order.
        for (int temp = oldVersion + 1; temp <= newVersion; temp++) {
            SkillDao.getInstance().upgradeTo(db, temp);
            PayTypeDao.getInstance().upgradeTo(db, temp);
            ScoreTypeDao.getInstance().upgradeTo(db, temp);
            AdminDao.getInstance().upgradeTo(db, temp);
        }
    }


    /**
     * Copies the bundled database from the assets on first run and marks it as version 1.
     */
    private void ensureFirstVersion(Context context) {
        File databasePath = context.getDatabasePath(mSqlName);
        if (databasePath.exists()) return;
        boolean mk = false;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            // A null result from ensureFile ends the method before copying; after this point, mk
            // records that this call made the file, so a failure can remove it.
            if (FileUtils.ensureFile(databasePath) == null) return;
            mk = true;
            in = context.getAssets().open("bsf_common");
            out = new FileOutputStream(databasePath);
            byte[] buf = new byte[1444];
            int read;
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
            SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(databasePath.getPath(),
                    null, SQLiteDatabase.OPEN_READWRITE);
            if (sqLiteDatabase == null) return;
            sqLiteDatabase.beginTransaction();
            try {
                // Stamping version 1 keeps SQLiteOpenHelper from treating the copied file as new
                // and calling onCreate on it.
                sqLiteDatabase.setVersion(1);
                sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The partly written file is deleted only if this call created it.
            if (mk) databasePath.delete();
        } finally {
            FileUtils.closeIn(in);
            FileUtils.closeOut(out);
        }
    }

}
