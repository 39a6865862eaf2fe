/*
 * Holds the columns every log table shares: baseColumn declares their SQL types for table
 * creation, init copies a log's shared fields into insert values, and reader fills them back from
 * a cursor row.
 */
package com.meltavio.freelance.behavior;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavio.freelance.behavior.domain.BaseLog;
import com.meltavio.freelance.dao.base.CursorUtils;

class BehaviorUtil {
	public static void reader(Cursor c, BaseLog log) {
		log.setId(CursorUtils.longValue(c, BehaviorColumn.COLUMN_ID));
		log.setUserId(CursorUtils.longValue(c,
				BehaviorColumn.COLUMN_USER_ID));
		log.setDateLog(CursorUtils.dateValue(c,
				BehaviorColumn.COLUMN_LOG_TIME));
		log.setUploadState(CursorUtils.intValue(c,
				BehaviorColumn.COLUMN_UPLOAD_STATE));
	}

	public static void init(ContentValues values, BaseLog log) {
		// _id is left out so the AUTOINCREMENT key assigns it; the date is stored as TEXT via
		// CursorUtils.dateToString and parsed back by dateValue in reader.
		values.put(BehaviorColumn.COLUMN_USER_ID, log.getUserId());
		values.put(BehaviorColumn.COLUMN_LOG_TIME,
				CursorUtils.dateToString(log.getDateLog()));
		values.put(BehaviorColumn.COLUMN_UPLOAD_STATE,
				log.getUploadState());
	}

	public static void baseColumn(ContentValues cv) {
		cv.put(BehaviorColumn.COLUMN_ID, "INTEGER PRIMARY KEY AUTOINCREMENT");
		cv.put(BehaviorColumn.COLUMN_LOG_TIME, "TEXT");
		cv.put(BehaviorColumn.COLUMN_USER_ID, "INTEGER");
		cv.put(BehaviorColumn.COLUMN_UPLOAD_STATE, "INTEGER");
	}
}
