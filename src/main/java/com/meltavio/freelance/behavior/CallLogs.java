/*
 * Defines the call_log table's column names and content URI, and a Reader that converts between
 * CallLog objects and table rows. The Reader leaves the shared columns to LogReader and handles
 * the call-specific ones itself; BsfBehavior uses it to build insert values, and UploadCallThread
 * hands one to its base class.
 */
package com.meltavio.freelance.behavior;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.meltavio.freelance.behavior.domain.CallLog;
import com.meltavio.freelance.dao.base.CursorUtils;

/**
 * The CallLog provider contains information about phone calls that have been
 * made
 */
public class CallLogs {
	/**
	 * Contains the recent calls.
	 */
	public static final class Impl implements BehaviorColumn {
		static final String CALL_DB_TABLE = "call_log";
		/**
		 * Authority "behavior" and path "call_log" are what BehaviorContentProvider matches to the
		 * call table, and inserted rows get URIs built on this one.
		 */
		public static final Uri CONTENT_URI = Uri
				.parse("content://behavior/call_log");

		/**
		 * 被拨电话人的ID
		 */
		/* package */static final String COLUMN_TARGET_ID = "target_id";

		/**
		 * 被拨电话人姓名
		 */
		/* package */static final String COLUMN_TARGET_NAME = "target_name";

		/**
		 * 被拨电话号码
		 */
		/* package */static final String COLUMN_TARGET_MOBILE = "target_mobile";

		/** The type of the call. */
		/* package */static final String COLUMN_CALL_TYPE = "call_type";

		/**
		 * 工作ID
		 */
		/* package */static final String COLUMN_WORK_ID = "work_id";
	}
	
	public static class Reader extends LogReader<CallLog> {
		@Override
		protected void updateFromDatabaseInt(Cursor c, CallLog log) {
			log.setTargetId(CursorUtils.longValue(c,
					CallLogs.Impl.COLUMN_TARGET_ID));
			log.setTargetName(CursorUtils.stringValue(c,
					CallLogs.Impl.COLUMN_TARGET_NAME));
			log.setTargetMobile(CursorUtils.stringValue(c,
					CallLogs.Impl.COLUMN_TARGET_MOBILE));
			log.setCallType(CursorUtils.intValue(c,
					CallLogs.Impl.COLUMN_CALL_TYPE));
			log.setWorkId(CursorUtils.longValue(c,
					CallLogs.Impl.COLUMN_WORK_ID));

		}

		@Override
		protected void initValuesInt(ContentValues values, CallLog log) {
			values.put(CallLogs.Impl.COLUMN_TARGET_ID, log.getTargetId());
			values.put(CallLogs.Impl.COLUMN_TARGET_NAME, log.getTargetName());
			values.put(CallLogs.Impl.COLUMN_TARGET_MOBILE,
					log.getTargetMobile());
			values.put(CallLogs.Impl.COLUMN_CALL_TYPE, log.getCallType());
			values.put(CallLogs.Impl.COLUMN_WORK_ID, log.getWorkId());
		}
	}
}
