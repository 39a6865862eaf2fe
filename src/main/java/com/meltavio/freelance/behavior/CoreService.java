/*
 * Runs log uploading in the background. onCreate starts a HandlerThread and two uploaders, one per
 * log table, each observing its provider URI; a content change, a connectivity broadcast or
 * service creation posts MSG_UPDATE messages carrying the uploader. The background handler then
 * calls updateLocked with the service's resolver, so passes for both tables run one at a time on
 * that single thread.
 */
package com.meltavio.freelance.behavior;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

public class CoreService extends Service {
	private static final int MSG_UPDATE = 1;

	private UploadCallThread callThread;
	private UploadOperateThread operateThread;
	private HandlerThread uploadThread;
	private Handler uploadHandler;

	private final UploadThread.OnChangeListener listener = new UploadThread.OnChangeListener() {
		@Override
		public void onChange(UploadThread<?> thread) {
			enqueueUpdate(thread);
		}
	};

	private final Handler.Callback updateCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				UploadThread<?> thread = (UploadThread<?>) msg.obj;
				ContentResolver resolver = CoreService.this
						.getContentResolver();
				thread.updateLocked(resolver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		uploadThread = new HandlerThread("com.meltavio.framework.core.service.thread");
		uploadThread.start();
		uploadHandler = new Handler(uploadThread.getLooper(), updateCallback);

		// The uploaders get a Handler on the main looper, since onCreate runs on the main thread.
		callThread = new UploadCallThread(this, new Handler(), listener);
		callThread.registerContentObserver(this.getContentResolver());

		operateThread = new UploadOperateThread(this, new Handler(), listener);
		operateThread.registerContentObserver(this.getContentResolver());

		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		BroadcastReceiver br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any connectivity change queues a pass for both tables, whatever the new network
				// state.
				enqueueUpdate();
			}
		};
		registerReceiver(br, intentFilter);

		// An initial pass is queued for both uploaders without waiting for a change or broadcast.
		enqueueUpdate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (callThread != null) {
			callThread.unregisterContentObserver(getContentResolver());
		}
		callThread = null;

		if (operateThread != null) {
			operateThread.unregisterContentObserver(getContentResolver());
		}
		operateThread = null;

		// quit discards messages still queued, so pending passes are dropped when the service
		// stops.
		uploadThread.quit();
		super.onDestroy();
	}

	private void enqueueUpdate(UploadThread<?> thread) {
		// The null check covers calls after onDestroy has cleared the uploader fields.
		if (thread != null) {
			// This uploader's pending updates are removed before queueing, so a burst of changes
			// collapses into fewer passes.
			uploadHandler.removeMessages(MSG_UPDATE, thread);

			Message msg = uploadHandler.obtainMessage(MSG_UPDATE, thread);
			msg.sendToTarget();
		}
	}

	private void enqueueUpdate() {
		enqueueUpdate(callThread);
		enqueueUpdate(operateThread);
	}

}
