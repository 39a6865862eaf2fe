/*
 * Checks the server for a newer app version and drives the update flow. checkVersion fetches a
 * Version and hands it to TaskWork. showDialog compares it with the APK version and
 * DownloadManager id kept in SharedPreferencesUtils: it offers to install a matching finished
 * download and clears any stale one. For a new version it either shows a forced-update dialog or
 * starts a hidden Wi-Fi-only download. Forced updates and installs end by sending the app to
 * MainActivity with an exit flag.
 */
package com.meltavio.freelance.ui.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.app.TaskWork;
import com.meltavio.freelance.domain.common.Version;
import com.meltavio.freelance.engine.CachePathUtils;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.engine.net.common.CheckVersionController;
import com.meltavio.freelance.ui.MainActivity;
import com.meltavio.freelance.ui.dialog.DefaultDialog;
import com.meltavio.freelance.ui.dialog.UpgradeDialog;
import com.meltavio.freelance.util.UiUtil;
import com.plugin.util.FileUtils;

import java.io.File;
import java.net.URI;

public class VersionUtil {

	public static void checkVersion(final Context context, final DialogFragment dialog) {
		if(context == null) {
			return;
		}
		CheckVersionController controller = new CheckVersionController(context.getApplicationContext());
		controller.setCallback(new Callback<Version>() {
			@Override
			public void onSuccess(Version cache) {
				TaskWork.getInstance().versionDialog(cache, dialog);
			}

			@Override
			public void onError(int code, String message) {
				// Errors surface only when a wait dialog was passed, so a background check without
				// one fails silently.
				if(dialog != null) {
					UiUtil.showNetError(context, code, message);
					dialog.dismissAllowingStateLoss();
				}
			}
		});
		controller.createRequest(null);
	}

	public static void showDialog(final BaseActivity activity, final Version version, final android.support.v4.app.DialogFragment waitDialog) {
		// A null version means nothing newer is available; only a check started with a wait dialog
		// tells the user.
		if(version == null) {
			if(waitDialog != null) {
				Toast.makeText(activity, "当前为最新版本!", Toast.LENGTH_SHORT).show();
				waitDialog.dismissAllowingStateLoss();
			}
			return;
		}
		if(waitDialog != null) {
			waitDialog.dismissAllowingStateLoss();
		}
		final DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		long number = SharedPreferencesUtils.getApkVersion();
		long downLoadId = SharedPreferencesUtils.getDownloadManagerId();
		// The recorded download has the same version, so look for the finished APK. When an id is
		// stored it is looked up through DownloadManager; otherwise the fixed cache path is
		// checked. local is true only for STATUS_SUCCESSFUL or an existing file.
		if(number == version.getAppVer()) {
			String fileUri = "";
			boolean local = false;
			if(downLoadId != 0) {
				DownloadManager.Query query = new DownloadManager.Query().setFilterById(downLoadId);
				Cursor c = downloadManager.query(query);
				if(c.moveToFirst()) {
					int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
					// 下载路径
					fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					if(status == DownloadManager.STATUS_SUCCESSFUL) {
						local = true;
					}
				}
				c.close();
			}else {
				File file = new File(CachePathUtils.getApkPath()+"BaoSelf.apk");
				if(file.exists()) {
					fileUri = Uri.fromFile(file).toString();
					local = true;
				}
			}
			if(local && !TextUtils.isEmpty(fileUri)) {// 下载成功
				final String uri = fileUri;
				DefaultDialog dg = new DefaultDialog();
				dg.setTitle("软件更新");
				dg.setMsg(version.getIntro());
				// For a forced update the cancel button is emptied and the dialog cannot be
				// dismissed, which leaves install as the only way out.
				if(version.isForce()) {
					dg.setClearTitle("");
					dg.setSureTitle("立即安装");
					dg.setCancelable(false);
				}else {
					dg.setSureTitle("安装");
				}
				dg.setOnPositiveListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hands the downloaded file to the package installer, then leaves the app.
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
						activity.startActivity(i);
						exitApp(activity);
					}
				});
				activity.showDialog(dg, "dg");
				return;
			}else {
				// The download is missing or unfinished: drop it and reset both stored values, so
				// the code below starts over.
				if(downLoadId != 0) {
					downloadManager.remove(downLoadId);
				}
				SharedPreferencesUtils.putDownloadManagerId(0);
				SharedPreferencesUtils.putApkVersion(0);
			}
		}else {
			// A different version was recorded: delete its partial or finished file, remove the
			// download and reset the stored values. Example: with stored 5 and server 6, the old
			// entry is cleared, then the non-forced branch enqueues version 6 and stores 6.
			if(downLoadId != 0) {
				DownloadManager.Query query = new DownloadManager.Query().setFilterById(downLoadId);
				Cursor c = downloadManager.query(query);
				if(c.moveToFirst()) {
					String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					// 未下载完成时没有本地路径
					if(!TextUtils.isEmpty(fileUri)) {
						File file = new File(URI.create(fileUri));
						FileUtils.deleteFile(file);
					}
				}
				c.close();
				downloadManager.remove(downLoadId);
				SharedPreferencesUtils.putDownloadManagerId(0);
				SharedPreferencesUtils.putApkVersion(0);
			}
		}
		
		if(version.isForce()) { 
			DefaultDialog dialog = new DefaultDialog();
			dialog.setTitle("软件更新");
			dialog.setClearTitle("");
			dialog.setSureTitle("立即更新");
			dialog.setCancelable(false);
			dialog.setMsg(version.getIntro());
			dialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface pDialog, int which) {
					// Any recorded download is cleared before the forced UpgradeDialog is shown
					// with this version. Dismissing that dialog exits the app.
					long downLoadId = SharedPreferencesUtils.getDownloadManagerId();
					if(downLoadId != 0) {
						DownloadManager.Query query = new DownloadManager.Query().setFilterById(downLoadId);
						Cursor c = downloadManager.query(query);
						if(c.moveToFirst()) {
							String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							// 未下载完成时没有本地路径
							if(!TextUtils.isEmpty(fileUri)) {
								File file = new File(URI.create(fileUri));
								FileUtils.deleteFile(file);
							}
						}
						c.close();
						downloadManager.remove(downLoadId);
						SharedPreferencesUtils.putDownloadManagerId(0);
						SharedPreferencesUtils.putApkVersion(0);
					}
					UpgradeDialog upgradeDialog = new ForcedUpgradeDialog();
					upgradeDialog.setVersion(version);
					upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							exitApp(activity);
						}
					});
					activity.showDialog(upgradeDialog, "upgrade");
				}
			});
			activity.showDialog(dialog, "check");
		}else {
			String url;
			// Prefers the attached file's resource, resolved through UrlPathUtils.iconPath, over
			// the plain URL.
			if(version.getFile() != null) {
				url = UrlPathUtils.iconPath(version.getFile().getResource());
			}else {
				url = version.getUrl();
			}
			DownloadManager.Request downRequest = new DownloadManager.Request(Uri.parse(url));
			// 只允许在 wifi 下下载
			downRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			// Older platforms only offer setShowRunningNotification; newer ones hide the
			// notification through setNotificationVisibility.
			if(Build.VERSION.SDK_INT < 11) {
				downRequest.setShowRunningNotification(false);
			}else {
				downRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
			}
			downRequest.setVisibleInDownloadsUi(true);
			// 设置下载路径和文件名
			downRequest.setDestinationInExternalPublicDir("BaoSelf/freelance/apk", "BaoSelf.apk");
			downRequest.setDescription("正在下载宝师傅");
			// 将下载请求加入下载队列
			long downLoadID = downloadManager.enqueue(downRequest);
			SharedPreferencesUtils.putDownloadManagerId(downLoadID);
			SharedPreferencesUtils.putApkVersion(version.getAppVer());
		}
	}

	/** A forced upgrade's download: cancelling it leaves the app. A fragment class must be public static. */
	public static class ForcedUpgradeDialog extends UpgradeDialog {
		@Override
		protected void neutral() {
			super.neutral();
			exitApp((BaseActivity) getActivity());
		}
	}

	/**
	 * Starts MainActivity with exit_app set to true, then finishes the calling activity. CLEAR_TOP
	 * together with SINGLE_TOP clears the activities above an existing MainActivity and delivers
	 * the intent to it instead of creating a new one.
	 */
	private static void exitApp(BaseActivity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		intent.putExtra("exit_app", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}
