/*
 * Thin wrapper around one SQLiteDatabase and one table name that subclasses use to create tables,
 * insert, replace, query and delete rows, run raw SQL and transactions, and read typed values from
 * cursors. The table-bound calls return -1, 0 or null when no database was given, while the raw
 * SQL and transaction calls use the database directly. The cursor readers swallow any exception
 * and fall back to a default value.
 */
package com.plugin.object;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

public class BaseDao {

	private SQLiteDatabase mDatabase;
	protected final String mTableName;

	protected BaseDao(SQLiteDatabase db, String tableName) {

		mDatabase = db;
		mTableName = tableName;

	}

	// Builds "CREATE TABLE table(key value, ...)" from column name/type pairs
	protected static boolean createTable(SQLiteDatabase db, String table, ContentValues initialValues) {

		boolean b = false;

		try {

			// An empty ContentValues builds no statement and reports false.
			if (initialValues.size() <= 0) {

				b = false;

			} else {

				StringBuilder sql = new StringBuilder();

				sql.append("CREATE TABLE ").append(table).append('(');

				int i = 0;

				Set<Map.Entry<String, Object>> values = initialValues.valueSet();

				for (Map.Entry<String, Object> val : values) {

					// Each entry becomes "name type", with a comma before every entry after the
					// first; e.g. id=INTEGER and name=TEXT give CREATE TABLE t(id INTEGER,name
					// TEXT), in whatever order valueSet iterates.
					sql.append(i > 0 ? "," : "").append(val.getKey()).append(" ").append(val.getValue());

					i++;

				}

				sql.append(')');

				db.execSQL(sql.toString());

				// Set only after execSQL returns; any exception is swallowed and leaves b false.
				b = true;

			}

		} catch (Exception e) {

		}

		return b;

	}

	/**
	 * SQLiteDatabase.replace returns the new row id or -1 on error, so -1 here can also mean there
	 * is no database.
	 */
	protected long replace(ContentValues initialValues) {

		if (mDatabase != null) return mDatabase.replace(mTableName, null, initialValues);

		return -1;

	}

	protected long insert(ContentValues initialValues) {

		if (mDatabase != null) return mDatabase.insert(mTableName, null, initialValues);

		return -1;

	}

	/**
	 * Passing null for columns selects every column; callers must handle the null returned when
	 * there is no database.
	 */
	protected Cursor query(String selection, String[] selectionArgs, String orderBy, String limit) {

		if (mDatabase != null) return mDatabase.query(mTableName, null, selection, selectionArgs, null, null, orderBy, limit);

		return null;

	}

	protected Cursor query(String orderBy, String limit) {

		if (mDatabase != null) return mDatabase.query(mTableName, null, null, null, null, null, orderBy, limit);

		return null;

	}

	protected Cursor query(String selection, String[] selectionArgs) {

		if (mDatabase != null) return mDatabase.query(mTableName, null, selection, selectionArgs, null, null, null);

		return null;

	}

	protected Cursor query() {

		if (mDatabase != null) return mDatabase.query(mTableName, null, null, null, null, null, null);

		return null;

	}

	/**
	 * Returns the number of rows deleted, or 0 with no database.
	 */
	protected int delete(String whereClause, String[] whereArgs) {

		if (mDatabase != null) return mDatabase.delete(mTableName, whereClause, whereArgs);

		return 0;

	}

	/**
	 * Needs a non-null database, as do the raw SQL and transaction calls below.
	 */
	protected Cursor execQuery(String sql) {

		return mDatabase.rawQuery(sql, null);

	}

	protected void execNonQuery(String sql) {

		mDatabase.execSQL(sql);

	}

	/**
	 * Call beginTransaction first, this after the work succeeds, then endTransaction, which
	 * commits only if this was called.
	 */
	protected void setTransactionSuccessful() {

		mDatabase.setTransactionSuccessful();

	}

	protected void beginTransaction() {

		mDatabase.beginTransaction();

	}

	protected void endTransaction() {

		mDatabase.endTransaction();

	}

	// / utils
	protected boolean putValues(ContentValues values, String name, String value) {

		boolean b = false;

		// Null or empty strings are not put, so the column keeps its default; the result tells
		// whether a value was stored.
		if (TextUtils.isEmpty(value)) {

			b = false;

		} else {

			b = true;
			values.put(name, value);

		}
		return b;
	}

	protected boolean booleanValue(Cursor c, String name) {

		boolean b = false;

		try {

			int index = c.getColumnIndex(name);

			// Any nonzero integer reads as true; a failed read leaves false.
			b = c.getInt(index) != 0;

		} catch (Exception e) {

		}

		return b;
	}

	protected String stringValue(Cursor c, String name) {

		// Returned only when the read throws; a SQL NULL comes back from getString as null
		// instead.
		String value = "";

		try {

			int index = c.getColumnIndex(name);

			value = c.getString(index);

		} catch (Exception e) {

		}

		return value;

	}

	protected long longValue(Cursor c, String name) {

		long value = 0L;

		try {

			int index = c.getColumnIndex(name);

			value = c.getLong(index);

		} catch (Exception e) {

		}
		return value;
	}

	protected int intValue(Cursor c, String name) {

		int value = 0;

		try {

			int index = c.getColumnIndex(name);

			value = c.getInt(index);

		} catch (Exception e) {

		}
		return value;
	}

	protected short shortValue(Cursor c, String name) {

		short value = 0;

		try {

			int index = c.getColumnIndex(name);

			// Narrows the int to its low 16 bits; e.g. 70000 reads as 4464.
			value = (short) c.getInt(index);

		} catch (Exception e) {

		}
		return value;
	}

}
