/*
 * Binds the generic UploadThread to call logs by supplying the call_log URI and observer
 * registration, a CallLogs.Reader, empty CallLog objects from generateLog, and the network request
 * that sends one log.
 */
package com.meltavio.freelance.behavior;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.meltavio.framework.net.Callback;
import com.meltavio.framework.net.NetManager;
import com.meltavio.freelance.behavior.domain.CallLog;
import com.meltavio.freelance.behavior.net.UploadCallLogController;
import com.meltavio.freelance.net.entity.ResponseDTO;

class UploadCallThread extends UploadThread<CallLog> {

	UploadCallThread(Context context, Handler mainThreadHandler,
			OnChangeListener listener) {
		super(context, new CallLogs.Reader(), mainThreadHandler, listener);
	}

	@Override
	protected void registerContentObserver(ContentResolver resolver,
			ContentObserver contentObserver) {
		resolver.registerContentObserver(CallLogs.Impl.CONTENT_URI, true,
				contentObserver);
	}
	
	@Override
	protected Uri getContentUrl() {
		return CallLogs.Impl.CONTENT_URI;
	}
	
	@Override
	protected CallLog generateLog() {
		return new CallLog();
	}
	
	@Override
	protected void uploadLog(CallLog log, Callback<ResponseDTO> callback) {
		// A new controller is built for each log and handed to NetManager; the outcome is reported
		// to the given callback.
		UploadCallLogController controller = new UploadCallLogController();
		controller.setCallLog(log);
		controller.setCallback(callback);
		NetManager.request(controller);
	}
}
