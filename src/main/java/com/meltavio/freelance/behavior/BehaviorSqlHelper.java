/*
 * Builds the behavior database schema as a chain of per-version steps: onCreate runs the upgrade
 * loop from version 0, so a new install and an upgrade walk the same steps. Each step fills a
 * ContentValues that maps column name to SQL type and turns it into a CREATE TABLE statement; a
 * failed step is only logged.
 */
package com.meltavio.freelance.behavior;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map.Entry;
import java.util.Set;

/**
 * 用户行为后台收集日志SQLite
 */
class BehaviorSqlHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "behavior.db";
	private static final int DB_VERSION = 2;

	public BehaviorSqlHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		onUpgrade(db, 0, DB_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each version above oldVersion runs once: from 1 to 2 only the operate table is created,
		// and from 0 to 2 both tables are.
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			upgradeTo(db, i);
		}
	}

	private void upgradeTo(SQLiteDatabase db, int newVersion) {
		switch (newVersion) {
		case 1:
			createCallTable(db);
			break;
		case 2:
			createOperateTable(db);
			break;
		default:
			break;
		}
	}

	private void createCallTable(SQLiteDatabase db) {
		ContentValues cv = new ContentValues();

		BehaviorUtil.baseColumn(cv);
		cv.put(CallLogs.Impl.COLUMN_TARGET_ID, "INTEGER");
		cv.put(CallLogs.Impl.COLUMN_TARGET_NAME, "TEXT");
		cv.put(CallLogs.Impl.COLUMN_TARGET_MOBILE, "TEXT");
		cv.put(CallLogs.Impl.COLUMN_CALL_TYPE, "INTEGER");
		cv.put(CallLogs.Impl.COLUMN_WORK_ID, "INTEGER");

		boolean ret = createTable(db, CallLogs.Impl.CALL_DB_TABLE, cv);
		if (!ret) {
			BehaviorLog.i("sql CallLogs create error");
		}
	}

	private void createOperateTable(SQLiteDatabase db) {
		ContentValues cv = new ContentValues();

		BehaviorUtil.baseColumn(cv);
		cv.put("target_id", "INTEGER");
		cv.put(OperateLogs.Impl.COLUMN_OPERATE, "TEXT");
		cv.put(OperateLogs.Impl.COLUMN_INFO, "TEXT");

		boolean ret = createTable(db, OperateLogs.Impl.DB_TABLE, cv);
		if (!ret) {
			BehaviorLog.i("sql OperateLogs create error");
		}
	}

	/**
	 * 创建表
	 * 
	 * @param tableName
	 *            表名
	 * @param cv
	 *            列
	 */
	private boolean createTable(SQLiteDatabase db, String tableName,
			ContentValues cv) {
		try {
			// Returns false without touching the database when no columns were given; any
			// exception from execSQL also becomes false.
			if (cv.size() <= 0) {
				return false;
			} else {
				StringBuilder sql = new StringBuilder();
				sql.append("CREATE TABLE ").append(tableName);
				sql.append('(');
				Set<Entry<String, Object>> set = cv.valueSet();
				int i = 0;
				// Columns are joined in valueSet iteration order, which need not match put order,
				// with a comma before all but the first, e.g. "CREATE TABLE operate_log(_id
				// INTEGER PRIMARY KEY AUTOINCREMENT,time TEXT,...)".
				for (Entry<String, Object> entry : set) {
					sql.append(i++ > 0 ? "," : "");
					sql.append(entry.getKey());
					sql.append(" ").append(entry.getValue());
				}
				sql.append(')');

				db.execSQL(sql.toString());
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}
}
