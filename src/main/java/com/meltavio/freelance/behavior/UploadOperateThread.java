package com.meltavio.freelance.behavior;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.meltavio.framework.net.Callback;
import com.meltavio.framework.net.NetManager;
import com.meltavio.freelance.behavior.domain.OperateLog;
import com.meltavio.freelance.behavior.net.UploadOperateLogController;
import com.meltavio.freelance.net.entity.ResponseDTO;

/**
 * Binds the generic UploadThread to operate logs by supplying the operate_log URI and observer
 * registration, an OperateLogs.Reader, empty OperateLog objects from generateLog, and the request
 * that sends one log.
 */
class UploadOperateThread extends UploadThread<OperateLog> {

	UploadOperateThread(Context context, Handler mainThreadHandler,
			OnChangeListener listener) {
		super(context, new OperateLogs.Reader(), mainThreadHandler, listener);
	}

	@Override
	protected void registerContentObserver(ContentResolver resolver,
			ContentObserver contentObserver) {
		// With notifyForDescendants true the observer also fires for item URIs under operate_log,
		// though the provider notifies only the base URI.
		resolver.registerContentObserver(OperateLogs.Impl.CONTENT_URI, true,
				contentObserver);
	}
	
	@Override
	protected Uri getContentUrl() {
		return OperateLogs.Impl.CONTENT_URI;
	}
	
	@Override
	protected OperateLog generateLog() {
		return new OperateLog();
	}

	@Override
	protected void uploadLog(OperateLog log, Callback<ResponseDTO> callback){
		// Each log gets its own controller, queued through NetManager, and the result goes to the
		// callback passed in.
		UploadOperateLogController controller = new UploadOperateLogController();
		controller.setLog(log);
		controller.setCallback(callback);
		NetManager.request(controller);
	}
}
