/*
 * Front end for recording behavior logs: a lazily created singleton whose init keeps the context
 * and starts CoreService, after which putLog stamps each log and inserts it through the content
 * provider.
 */
package com.meltavio.freelance.behavior;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.behavior.domain.BaseLog;
import com.meltavio.freelance.behavior.domain.CallLog;
import com.meltavio.freelance.behavior.domain.OperateLog;

import java.util.Date;

/**
 * 用户行为收集、上传管理类
 */
public class BsfBehavior {
	private Context context;

	private BsfBehavior() {
		super();
	}

	private static class LazyHolder {
		private static final BsfBehavior INSTANCE = new BsfBehavior();
	}

	public static BsfBehavior getInstance() {
		return LazyHolder.INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		Intent intent = new Intent(context, CoreService.class);
		context.startService(intent);
	}

	/**
	 * 后台记录日志
	 * 
	 * @param log
	 */
	public void putLog(BaseLog log) {
		if (log == null) {
			return;
		}
		// Until init has run there is no context, so logs passed earlier are dropped, not queued.
		if (context == null) {
			return;
		}

		long userId = SharedPreferencesUtils.getUserId();

		// The caller's log object is modified: its user id and time are overwritten with the
		// stored user id and the current time.
		log.setUserId(userId);

		Date date = new Date(System.currentTimeMillis());
		log.setDateLog(date);

		// Only CallLog and OperateLog are stored; any other BaseLog subtype is stamped but not
		// written.
		if (log instanceof CallLog) {
			ContentResolver resolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			CallLogs.Reader writer = new CallLogs.Reader();
			writer.initValues((CallLog) log, values);
			resolver.insert(CallLogs.Impl.CONTENT_URI, values);
		} else if (log instanceof OperateLog) {
			ContentResolver resolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			OperateLogs.Reader writer = new OperateLogs.Reader();
			writer.initValues((OperateLog) log, values);
			resolver.insert(OperateLogs.Impl.CONTENT_URI, values);
		}
	}

}
