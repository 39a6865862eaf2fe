/*
 * Defines the operate_log table's column names and content URI, plus a Reader mapping OperateLog
 * objects to and from rows; BsfBehavior and UploadOperateThread each use it.
 */
package com.meltavio.freelance.behavior;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.meltavio.freelance.behavior.domain.OperateLog;
import com.meltavio.freelance.dao.base.CursorUtils;

/**
 * The OperateLog provider contains information about user operations.
 */
public class OperateLogs {
	/**
	 * Contains the operate infos.
	 */
	public static final class Impl implements BehaviorColumn {
		static final String DB_TABLE = "operate_log";

		/**
		 * Authority and path match BehaviorContentProvider's "operate_log" entries, and inserted
		 * rows get URIs built on this one.
		 */
		public static final Uri CONTENT_URI = Uri
				.parse("content://behavior/operate_log");

		/**
		 * 所有的操作按顺序编号，一个Activitiy一个编号，一个方法一个编号
		 */
		/* package */static final String COLUMN_OPERATE = "operate";

		/**
		 * 附加信息，根据具体信息进行拼接（JSON格式）
		 */
		/* package */static final String COLUMN_INFO = "info";
	}

	public static class Reader extends LogReader<OperateLog> {
		@Override
		protected void updateFromDatabaseInt(Cursor c, OperateLog log) {
			log.setOperate(CursorUtils.stringValue(c,
					OperateLogs.Impl.COLUMN_OPERATE));
			log.setInfo(CursorUtils.stringValue(c,
					OperateLogs.Impl.COLUMN_INFO));
		}

		@Override
		protected void initValuesInt(ContentValues values, OperateLog log) {
			// Only operate and info are written here; LogReader.initValues adds the shared columns
			// first.
			values.put(OperateLogs.Impl.COLUMN_OPERATE, log.getOperate());
			values.put(OperateLogs.Impl.COLUMN_INFO, log.getInfo());
		}
	}
}
