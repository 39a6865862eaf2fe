/*
 * Keeps a tree in one table as nested sets: every row carries l, r and level, a node's descendants
 * have l and r strictly inside its own pair, and a child's level is its parent's plus one. Reads
 * answer child and ancestor questions by comparing these numbers, while writes run in a
 * transaction and renumber the rest of the table to open or close a gap. Replacing a parent's
 * children first deletes the old ones, then inserts each new child after the previous, shifting
 * later numbers by two per child.
 */
package com.meltavio.freelance.dao.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract  class DataCatalogBaseDao<Key, T> extends EntityDao<T> {

      static final String ID = BaseColumns._ID;
    static final String PID = "pid";
    static final String LEFT = "l";
    static final String RIGHT = "r";
    static final String LEVEL = "level";

    private final String tableName;

    public DataCatalogBaseDao(String tableName) {
        super(tableName);
        this.tableName = tableName;
    }

    @Override
    protected boolean createTable(SQLiteDatabase db, ContentValues initialValues) {
        // These three columns are added to whatever the subclass put in initialValues before the
        // table is built.
        initialValues.put(LEFT, "integer NOT NULL");
        initialValues.put(RIGHT, "integer NOT NULL");
        initialValues.put(LEVEL, "integer NOT NULL");
        return super.createTable(db, initialValues);
    }

    protected String appendSelectionKey(String key, Key id) {
        if (TextUtils.isEmpty(key)) {
            return String.format("%s = %s", ID, id);
        } else {
            return String.format("%s AND %s = %s", key, ID, id);
        }
    }

    public ArrayList<T> findChild(Key key) {
        return findChild(key, true);
    }

    public ArrayList<T> findChild(Key key, boolean close) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // Self-join: b is the node named by key and a ranges over rows whose interval lies
        // strictly inside b's, so with root (0,5) and children (1,2),(3,4) key 0 returns both.
        builder.setTables(String.format("%s a, %s b", tableName, tableName));
        Selector selector = new Selector();
        selector.setColumns(new String[]{"a.*"});
        StringBuilder selection = new StringBuilder();
        String c1 = String.format(" a.%s > b.%s AND a.%s < b.%s", LEFT, LEFT,
                RIGHT, RIGHT);
        selection.append(c1);
        // The level test keeps direct children and drops deeper descendants; without it every
        // descendant is returned.
        if (close) {
            String c2 = String.format(" a.%s = b.%s + 1", LEVEL, LEVEL);
            selection.append(" AND ");
            selection.append(c2);
        }
        selection.append(String.format(" AND b.%s=%s", ID, key));
        selector.setSelection(selection.toString(), null);
        selector.setBuilder(builder);
        Cursor cursor = query(selector);
        if (cursor == null) {
            return new ArrayList<T>();
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return new ArrayList<T>();
        } else {
            ArrayList<T> array = new ArrayList<T>();
            do {
                T t = generateEntity();
                initValue(cursor, t);
                array.add(t);
            } while (cursor.moveToNext());
            cursor.close();
            return array;
        }
    }

    /**
     * Matches ancestors of the node with the given l and r: a row surrounds it when its l is
     * smaller and its r larger.
     */
    protected String appendSelectionParent(String key, long l, long r) {
        if (TextUtils.isEmpty(key)) {
            return String.format("%s < %d AND %s > %d", LEFT, l, RIGHT, r);
        } else {
            return String.format("%s AND %s < %d AND %s > %d", key, LEFT, l,
                    RIGHT, r);
        }
    }

    protected void putId(ContentValues initialValues, String id) {
        initialValues.put(ID, id);
    }

    protected void putPid(ContentValues initialValues, String pid) {
        initialValues.put(PID, pid);
    }

    protected void putLeft(ContentValues initialValues, String l) {
        initialValues.put(LEFT, l);
    }

    protected void putRight(ContentValues initialValues, String r) {
        initialValues.put(RIGHT, r);
    }

    protected void putLever(ContentValues initialValues, String level) {
        initialValues.put(LEVEL, level);
    }

    protected String appendLimitLeft(String key, boolean left) {
        if (TextUtils.isEmpty(key)) {
            // Orders by l or r descending, after any ordering already in key.
            return left ? LEFT + " DESC" : RIGHT + " DESC";
        } else {
            return String.format("%s, %s", key, left ? LEFT + " DESC" : RIGHT + " DESC");
        }
    }

    protected abstract void absInitValues(T t, Key key, ContentValues initialValues);

    public void insert(Key pid, List<T> array) {
        // A null list does nothing; a missing parent throws inside the try, so
        // setTransactionSuccessful is skipped and the error is only printed.
        if (array != null) {
            try {
                beginTransaction();
                CatalogInfo catalogInfo = findCatalog(pid);
                if (catalogInfo == null) {
                    throw new Exception();
                }
                long l = catalogInfo.left;
                long r = catalogInfo.right;
                int level = catalogInfo.level + 1;
                // existing children are replaced by the new ones
                if ((r - l) > 1) {
                    deleteChildForTransaction(pid);
                    r = l + 1;
                }
                // Worked example, empty root (0,1): the first child gets (1,2) and the root
                // becomes (0,3); l and r then move to 2 and 3, so the second child gets (3,4) and
                // the root (0,5).
                for (T t : array) {
                    insert(t, pid, l, r, level);
                    l = r + 1;
                    r = l + 1;
                }
                setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                endTransaction();
            }
        }
    }

    public static class CatalogInfo {
        public long left;
        public long right;
        public int level;

        protected CatalogInfo() {
        }
    }

    /**
     * Returns null when the id has no row or the query gives no cursor; the insert and delete
     * paths turn that null into an exception.
     */
    protected CatalogInfo findCatalog(Key key) {
        Selector selector = new Selector();
        selector.setSelection(String.format("%s=%s", ID, key), null);
        Cursor cursor = query(selector);
        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                cursor.close();
            } else {
                CatalogInfo info = readCatalogInfo(cursor);
                cursor.close();
                return info;
            }
        }
        return null;
    }

    protected CatalogInfo readCatalogInfo(Cursor cursor) {
        CatalogInfo catalogInfo = new CatalogInfo();
        catalogInfo.left = CursorUtils.longValue(cursor, LEFT);
        catalogInfo.right = CursorUtils.longValue(cursor, RIGHT);
        catalogInfo.level = CursorUtils.intValue(cursor, LEVEL);
        return catalogInfo;
    }

    public void delete(Key key) {
        try {
            // Failures are swallowed without logging, so endTransaction runs without
            // setTransactionSuccessful having been called.
            beginTransaction();
            deleteForTransaction(key);
            setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            endTransaction();
        }
    }

    private void deleteForTransaction(Key key) throws Exception {
        CatalogInfo catalogInfo = findCatalog(key);
        if (catalogInfo == null) {
            throw new Exception();
        }
        long l = catalogInfo.left;
        long r = catalogInfo.right;
        // The subtree spans r - l + 1 numbers; deleting child (1,2) of root (0,5) removes 2, so
        // sibling (3,4) becomes (1,2) and the root becomes (0,3).
        long change = r - l + 1;

        String delete = String.format("DELETE FROM %s WHERE l >= %d AND r <= %d", tableName, l, r);
        execNonQuery(delete);
        String changeLeft = String.format("UPDATE %s SET l = l - %d WHERE l > %d", tableName, change, r);// LEFT
        execNonQuery(changeLeft);
        String changeRight = String.format("UPDATE %s SET r = r - %d WHERE r > %d", tableName, change, r);// RIGHT
        execNonQuery(changeRight);
    }

    private void deleteChildForTransaction(Key key) throws Exception {
        CatalogInfo catalogInfo = findCatalog(key);
        if (catalogInfo == null) {
            throw new Exception();
        }
        long l = catalogInfo.left;
        long r = catalogInfo.right;
        // Only the inside of the interval is removed, so the node keeps l and its r drops by r - l
        // - 1 through the r >= r update; for (0,5) that is 4, leaving (0,1).
        long change = r - l - 1;

        String delete = String.format("DELETE FROM %s WHERE l > %d AND r < %d", tableName, l, r);
        execNonQuery(delete);
        String changeLeft = String.format("UPDATE %s SET l = l - %d WHERE l > %d", tableName, change, r);
        execNonQuery(changeLeft);
        String changeRight = String.format("UPDATE %s SET r = r - %d WHERE r >= %d", tableName, change, r);
        execNonQuery(changeRight);
    }

    private void insert(T t, Key key, long left, long right, int level) throws Exception {
        long l = left;
        long r = right;
        // l becomes r - 1 when the slot is non-empty, and every l and r above it grows by 2, which
        // also widens each ancestor; the new row then takes right and right + 1.
        l = r - l > 0 ? r - 1 : r;
        String changeLeft = String.format("UPDATE %s SET l = l + 2 WHERE l > %d", tableName, l);// LEFT
        execNonQuery(changeLeft);
        String changeRight = String.format("UPDATE %s SET r = r + 2 WHERE r > %d", tableName, l);// RIGHT
        execNonQuery(changeRight);

        ContentValues initialValues = new ContentValues();
        initialValues.put(LEFT, right);
        initialValues.put(RIGHT, right + 1);
        initialValues.put(LEVEL, level);
        // The subclass fills its own columns before the row is inserted; a result of -1 throws and
        // so aborts the whole batch in insert(pid, list).
        absInitValues(t, key, initialValues);
        long insert = insert(initialValues);
        if (insert == -1) {
            throw new Exception("insert error");
        }
    }
}
