/*
 * Keeps the admin catalog, whose rows carry a name and a letter on top of the five values that
 * DateCatalogDao's putLeft, putPid, putId, putRight and putLever helpers write. One shared
 * instance is created when the class loads. Rows come in either from entities mapped by
 * absInitValues or in bulk from a semicolon-separated stream through inputWithFile. findByLetter
 * reads them back with a substring match on the letter column.
 */
package com.meltavio.freelance.dao.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltavio.freelance.dao.base.CursorUtils;
import com.meltavio.freelance.dao.base.DataCatalogBaseDao;
import com.meltavio.freelance.dao.base.DateCatalogDao;
import com.meltavio.freelance.dao.base.EntityDao;
import com.meltavio.freelance.domain.common.Admin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AdminDao extends DateCatalogDao<Admin> {

    private static final String TABLE_NAME = "bsf_common_admin_catalog";

    private static final String COLUMN_NAME_NAME = "name";
    private static final String COLUMN_NAME_LETTER = "letter";

    private static AdminDao instance = new AdminDao(TABLE_NAME);

    private AdminDao(String table) {
        super(table);
    }

    public static AdminDao getInstance() {
        return instance;
    }

    @Override
    public boolean createTable(SQLiteDatabase db) {
        // Only name and letter are declared here, and both are passed to the superclass
        // createTable.
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_NAME, "TEXT");
        values.put(COLUMN_NAME_LETTER, "TEXT");

        return super.createTable(db, values);
    }

    @Override
    public boolean upgradeTo(SQLiteDatabase db, int oldVersion) {
        // Only oldVersion 1 creates the table; any other value changes nothing, and the result is
        // true either way.
        switch (oldVersion){
            case 1:
                createTable(db);
                break;
        }

        return true;
    }

    @Override
    protected Admin generateEntity() {
        return new Admin();
    }

    @Override
    protected void absInitValues(Cursor cursor, Admin admin, long id, DataCatalogBaseDao.CatalogInfo catalogInfo) {
        // The id passed in by the superclass is stored as the entity's pid.
        admin.setPid(id);

        admin.setName(CursorUtils.stringValue(cursor, COLUMN_NAME_NAME));
        admin.setLetter(CursorUtils.stringValue(cursor, COLUMN_NAME_LETTER));
    }

    @Override
    protected void absInitValues(Admin admin, ContentValues values) {
        values.put(COLUMN_NAME_NAME, admin.getName());
        values.put(COLUMN_NAME_LETTER, admin.getLetter());
    }

    /**
     * Loads rows in one transaction using the platform default charset. A replace failure or read
     * error means nothing is committed, and it is rethrown to the caller as an IOException.
     */
    public void inputWithFile(InputStream inputStream) throws IOException {
        try {
            beginTransaction();

            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(isr);

            String line;
            ContentValues values = new ContentValues();
            while ((line = br.readLine()) != null) {
                // A line must split into exactly seven fields or it is skipped; e.g.
                // "1;0;5;2;1;Name;N" gives left 1, pid 0, id 5, right 2, lever 1, name "Name" and
                // letter "N". Because split drops trailing empty fields, a line ending in ";" with
                // an empty letter gives six fields and is skipped.
                String[] sps = line.split(";");
                if (sps.length != 7)
                    continue;

                // One ContentValues is reused across lines, so clearing it keeps a key from one
                // line out of the next.
                values.clear();
                putLeft(values, sps[0]);
                putPid(values, sps[1]);
                putId(values, sps[2]);
                putRight(values, sps[3]);
                putLever(values, sps[4]);
                values.put(COLUMN_NAME_NAME, sps[5]);
                values.put(COLUMN_NAME_LETTER, sps[6]);

                // Throwing jumps past setTransactionSuccessful, so endTransaction discards every
                // row written by earlier lines.
                if (replace(values) == -1) {
                    throw new Exception("replace error");
                }
            }

            isr.close();
            br.close();

            setTransactionSuccessful();
        }catch (Exception e) {
            throw new IOException(e);
        }finally {
            endTransaction();
        }

    }

    public ArrayList<Admin> findByLetter(String letter) {
        ArrayList<Admin> list ;
        Admin admin;
        DataCatalogBaseDao.CatalogInfo catalogInfo;
        // If findCatalog(0L) returns null, the result is an empty list and no query runs.
        catalogInfo = findCatalog(0L);
        if(catalogInfo==null) {
            list = new ArrayList<Admin>();
        }else {
            EntityDao.Selector selector = new EntityDao.Selector();
            String query = String.format("%s LIKE ?",COLUMN_NAME_LETTER);
            // Wrapping letter in % makes this a substring match, so "b" matches a stored "ab".
            selector.setSelection(query,new String[]{"%" + letter + "%"});
            String appendLimit = "";
            // The LIMIT text comes from appendLimitLeft, starting from an empty string.
            appendLimit = appendLimitLeft(appendLimit, false);
            selector.setLimit(appendLimit);
            Cursor cursor =query(selector);
            if (cursor!=null){
                if(cursor.moveToFirst()){
                    list = new ArrayList<Admin>();
                    do{
                        admin = new Admin();
                        // Uses the inherited initValue rather than absInitValues directly.
                        initValue(cursor, admin);
                        list.add(admin);
                    }while (cursor.moveToNext());
                    cursor.close();
                }else {
                    cursor.close();
                    list = new ArrayList<Admin>();
                }
            }else {
                list = new ArrayList<Admin>();
            }
        }
        return list;
    }
}
