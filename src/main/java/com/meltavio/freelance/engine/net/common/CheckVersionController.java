/*
 * Asks the server for the latest release of the app key "com.meltavio.freelance" and compares its
 * code with the installed versionCode. A newer release is published through put. Otherwise, any
 * package downloaded earlier through DownloadManager, whose id is kept in preferences, is deleted,
 * and the stored id and apk version are reset to 0. With a null context the response is ignored.
 */
package com.meltavio.freelance.engine.net.common;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.common.Version;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.OnCompleteListener;
import com.meltavio.freelance.net.entity.VersionDTO;
import com.plugin.util.FileUtils;

import java.io.File;
import java.net.URI;

public class CheckVersionController extends AbsRequestController<Version> {
	
	Context context;
	
	public CheckVersionController(Context context) {
		this.context = context;
	}

	@Override
	protected RequestHandle absCreateRequest() {
		// The app key travels in the query string, so the request is sent with a null body.
		String url = String.format("%s?appKey=%s", "http://203.0.113.1:8180/openapi/licence/latestVersion.json",
				"com.meltavio.freelance");
		return objectRequest(url,
				null,
				VersionDTO.EntityDTO.class,
				new OnCompleteListener<VersionDTO.EntityDTO>() {
					@Override
					public void onComplete(VersionDTO.EntityDTO data) {
						if(context != null){
							Version version = data.getEntity();
							PackageManager packageManager = context.getPackageManager();
					        // 获取当前应用的版本号
					        PackageInfo packInfo;
					        // If the package lookup fails, the code stays 0, so any server version
					        // above 0 counts as newer and is published.
					        int versionCode = 0;
							try {
								packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
								versionCode = packInfo.versionCode;
							} catch (Exception e) {
								e.printStackTrace();
							}
					        // Example: installed 12 and server 13 gives put; server 12 or 11 takes
					        // the cleanup branch and nothing is published.
					        if(versionCode < version.getAppVer()){
					        	put(version);
					        }else{
					        	// 已是最新版本，清理之前下载的安装包
					        	DownloadManager downloadManager =(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		                        long downLoadId = SharedPreferencesUtils.getDownloadManagerId();
		                        // An id of 0 means no download was recorded, so the whole cleanup
		                        // is skipped.
		                        if(downLoadId != 0){
		                     		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downLoadId);
		                            Cursor c = downloadManager.query(query);
		                            // With no matching row the file deletion is skipped, but the
		                            // download entry is still removed and the preferences are
		                            // reset.
		                            if(c.moveToFirst()){
		                            	String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
		                                //该文件存在
		                                if(fileUri != null){
		                                	// new File(URI) accepts only file: URIs, which is the
		                                	// form the local URI column is read as here.
		                                	File file = new File(URI.create(fileUri));
		                                	FileUtils.deleteFile(file);
		                                }
		                            }
		                            // The cursor is closed whether or not a row was found, before
		                            // the entry is removed.
		                            c.close();
		                            downloadManager.remove(downLoadId);
		                            // Resetting both values to 0 makes later checks skip cleanup
		                            // until a new download id is stored.
		                            SharedPreferencesUtils.putDownloadManagerId(0);
		                            SharedPreferencesUtils.putApkVersion(0);
		                        }
					        }
						}
					}
				});
	}

}
