/*
 * Serves the behavior database's call_log and operate_log tables through content URIs under the
 * "behavior" authority. Each operation matches the URI to one of four codes and picks a table from
 * it, and successful writes notify observers of that table's base content URI. Item URIs (a table
 * path plus a numeric id) are honored only by query and getType, where the id becomes an extra
 * "_id = ?" condition; insert, update and delete act only on list URIs.
 */
package com.meltavio.freelance.behavior;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public class BehaviorContentProvider extends ContentProvider {

	private BehaviorSqlHelper sqlHelper;

	/**
	 * Match codes returned by sURIMatcher; the _ID codes are item URIs, whose "#" segment accepts
	 * only digits.
	 */
	private static final int CALL_LOG = 1;
	private static final int CALL_LOG_ID = 2;
	private static final int OPERATE_LOG = 3;
	private static final int OPERATE_LOG_ID = 4;

	private static final String CALL_LIST_TYPE = "vnd.android.cursor.dir/call";
	private static final String CALL_TYPE = "vnd.android.cursor.item/call";
	private static final String OPERATE_LIST_TYPE = "vnd.android.cursor.dir/operate";
	private static final String OPERATE_TYPE = "vnd.android.cursor.item/operate";

	private static final UriMatcher sURIMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		sURIMatcher.addURI("behavior", "call_log", CALL_LOG);
		sURIMatcher.addURI("behavior", "call_log/#", CALL_LOG_ID);
		sURIMatcher.addURI("behavior", "operate_log", OPERATE_LOG);
		sURIMatcher.addURI("behavior", "operate_log/#", OPERATE_LOG_ID);
	}

	@Override
	public boolean onCreate() {
		sqlHelper = new BehaviorSqlHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = sqlHelper.getReadableDatabase();
		int match = sURIMatcher.match(uri);
		SqlSelection whereClause = getWhereClause(uri, selection, selectionArgs,
				match);

		Cursor c;
		// Only the call codes read call_log; every other match value, list or item, is served from
		// operate_log.
		switch (match) {
		case CALL_LOG:
		case CALL_LOG_ID:
			c = db.query(CallLogs.Impl.CALL_DB_TABLE, projection,
					whereClause.getSelection(), whereClause.getParameters(),
					null, null, sortOrder);
			break;
		default:
			c = db.query(OperateLogs.Impl.DB_TABLE, projection,
					whereClause.getSelection(), whereClause.getParameters(),
					null, null, sortOrder);
			break;
		}

		return c;
	}

	@Override
	public String getType(Uri uri) {
		int uriType = sURIMatcher.match(uri);
		switch (uriType) {
		case CALL_LOG:
			return CALL_LIST_TYPE;
		case CALL_LOG_ID:
			return CALL_TYPE;
		case OPERATE_LOG:
			return OPERATE_LIST_TYPE;
		case OPERATE_LOG_ID:
			return OPERATE_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = sURIMatcher.match(uri);
		// -1 marks "nothing inserted": item URIs fall to the default branch and keep it, and
		// SQLiteDatabase.insert also returns -1 on failure, so both cases return null.
		long rowID = -1;
		switch (match) {
		case CALL_LOG:
			rowID = sqlHelper.getWritableDatabase().insert(
					CallLogs.Impl.CALL_DB_TABLE, null, values);
			if (rowID == -1)
				BehaviorLog.d("couldn't insert into CallLogs database");
			break;
		case OPERATE_LOG:
			rowID = sqlHelper.getWritableDatabase().insert(
					OperateLogs.Impl.DB_TABLE, null, values);
			if (rowID == -1)
				BehaviorLog.d("couldn't insert into OperateLogs database");
			break;
		default:
			break;
		}
		Uri newUri = null;
		if (rowID != -1) {
			notifyContentChanged(uri, match);
			switch (match) {
			case CALL_LOG:
				newUri = ContentUris.withAppendedId(CallLogs.Impl.CONTENT_URI,
						rowID);
				break;
			case OPERATE_LOG:
				newUri = ContentUris.withAppendedId(
						OperateLogs.Impl.CONTENT_URI, rowID);
				break;
			default:
				break;
			}
		}
		return newUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		int match = sURIMatcher.match(uri);
		// Item URIs match no case here or in update, so they change nothing, return 0 and notify
		// no one.
		int cont = 0;
		switch (match) {
		case CALL_LOG:
			cont = db.delete(CallLogs.Impl.CALL_DB_TABLE, selection,
					selectionArgs);
			break;
		case OPERATE_LOG:
			cont = db.delete(OperateLogs.Impl.DB_TABLE, selection,
					selectionArgs);
			break;
		default:
			break;
		}
		if (cont > 0)
			notifyContentChanged(uri, match);

		return cont;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		int match = sURIMatcher.match(uri);
		int cont = 0;
		switch (match) {
		case CALL_LOG:
			cont = db
					.update(CallLogs.Impl.CALL_DB_TABLE, values, selection,
							selectionArgs);
			break;
		case OPERATE_LOG:
			cont = db.update(OperateLogs.Impl.DB_TABLE, values,
					selection, selectionArgs);
			break;
		default:
			break;
		}
		if (cont > 0)
			notifyContentChanged(uri, match);

		return cont;
	}

	/**
	 * Only the list codes notify, and always on the table's base URI, which the uploaders observe
	 * with descendants included.
	 */
	private void notifyContentChanged(Uri uri, int uriMatch) {
		switch (uriMatch) {
		case CALL_LOG:
			getContext().getContentResolver().notifyChange(
					CallLogs.Impl.CONTENT_URI, null);
			break;
		case OPERATE_LOG:
			getContext().getContentResolver().notifyChange(
					OperateLogs.Impl.CONTENT_URI, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 拼接查询条件
	 */
	private SqlSelection getWhereClause(Uri uri, String where,
			String[] whereArgs, int uriMatch) {
		SqlSelection selection = new SqlSelection();
		selection.appendClause(where, whereArgs);
		// The caller's clause comes first, so its arguments stay ahead of the id: where
		// "upload_state = ?" with {"0"} on call_log/7 gives "(upload_state = ?) AND (_id = ?)"
		// with {"0", "7"}.
		if (uriMatch == CALL_LOG_ID || uriMatch == OPERATE_LOG_ID) {
			selection.appendClause(BaseColumns._ID + " = ?",
					ContentUris.parseId(uri));
		}
		return selection;
	}

	/**
	 * Accumulates an AND-joined WHERE string and its positional arguments in matching order.
	 */
	private static class SqlSelection {
		public StringBuilder mWhereClause = new StringBuilder();
		public List<String> mParameters = new ArrayList<String>();

		@SafeVarargs
		public final <T> void appendClause(String newClause,
				final T... parameters) {
			// A null or empty clause adds nothing, and its parameters are dropped with it, keeping
			// placeholders and arguments aligned.
			if (newClause == null || newClause.isEmpty()) {
				return;
			}
			if (mWhereClause.length() != 0) {
				mWhereClause.append(" AND ");
			}
			mWhereClause.append("(");
			mWhereClause.append(newClause);
			mWhereClause.append(")");
			if (parameters != null) {
				for (T parameter : parameters) {
					// toString turns the boxed long id from parseId into its decimal text.
					mParameters.add(parameter.toString());
				}
			}
		}

		public String getSelection() {
			return mWhereClause.toString();
		}

		/**
		 * With no clauses this yields an empty array and getSelection an empty string, so query
		 * runs without a filter.
		 */
		public String[] getParameters() {
			String[] array = new String[mParameters.size()];
			return mParameters.toArray(array);
		}
	}
}
