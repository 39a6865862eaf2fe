/*
 * Template for mapping one log type to and from table rows: each public method handles the shared
 * columns through BehaviorUtil first, then calls the subclass hook for the table's own columns.
 */
package com.meltavio.freelance.behavior;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavio.freelance.behavior.domain.BaseLog;

abstract class LogReader<T extends BaseLog> {
	public void updateFromDatabase(Cursor c, T log) {
		BehaviorUtil.reader(c, log);
		updateFromDatabaseInt(c, log);
	}

	protected abstract void updateFromDatabaseInt(Cursor c, T log);

	public void initValues(T log, ContentValues values) {
		BehaviorUtil.init(values, log);
		initValuesInt(values, log);
	}

	protected abstract void initValuesInt(ContentValues values, T log);
}
