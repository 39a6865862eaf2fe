/*
 * Downloads an application package and hands it to the system installer, showing progress in a
 * dialog that cannot be cancelled. Building the dialog starts a background thread that streams the
 * file into a temporary file, posts progress to the main thread through handler, and renames the
 * file to its final name on completion. pause and install are guarded by the dialog's monitor, so
 * a download that finishes while the dialog is paused defers the install to onResume. The neutral
 * button dismisses the dialog and calls the neutral hook, which subclasses may override.
 */
package com.meltavio.freelance.ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseAlertDialog;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.common.Version;
import com.meltavio.freelance.engine.CachePathUtils;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.ui.MainActivity;
import com.meltavio.tool.InflaterUtils;
import com.plugin.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressWarnings("unused")
public class UpgradeDialog extends BaseAlertDialog {


    private ProgressBar mProgress;

    private TextView tv_progress;

    /**
     * Must be set before the dialog builds, because load reads it as soon as initBuilder runs.
     */
    Version version;
    Handler handler = new Handler();

    /**
     * Set by the download thread when the package is ready while the dialog is paused; onResume
     * reads it.
     */
    private boolean install = false;

    public void setVersion(Version version) {
        this.version = version;
    }


    @Override
    protected void initBuilder(AlertDialog.Builder builder) throws Exception {
        builder.setTitle("软件版本更新");
        // Both the dialog and the builder are made non-cancelable, so back presses and outside
        // touches do not close it. Only the neutral button or the install step dismisses it.
        setCancelable(false);
        builder.setCancelable(false);
        View view = InflaterUtils.inflate(getActivity(), R.layout.dialog_downfile_progress);
        mProgress = (ProgressBar) view.findViewById(R.id.progress);
        tv_progress = (TextView) view.findViewById(R.id.currentPos);
        // The download starts only after mProgress and tv_progress are assigned just above, so the
        // progress posts find both views set.
        load();
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                neutral();
            }
        });
        builder.setView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shares the lock with the download thread, so a download finishing during a pause is
        // either seen here through install or installed directly by that thread.
        synchronized (this) {
            if (install) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        installApk();
                        dismiss();
                    }
                });
            }
            pause = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        synchronized (this) {
            pause = true;
        }
    }

    protected void neutral() {
    }

    /**
     * True between onPause and onResume; the download thread reads it to decide whether to install
     * now or leave the install to onResume.
     */
    private boolean pause = false;

    private void load() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String destUrl;
                    // A file resource in version takes precedence; otherwise the plain URL is
                    // used.
                    if (version.getFile() != null) {
                        destUrl = UrlPathUtils.iconPath(version.getFile().getResource());
                    } else {
                        destUrl = version.getUrl();
                    }
                    URL url = new URL(destUrl);
                    // 创建
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // 设置超时间为5秒
                    conn.setConnectTimeout(5 * 1000);

                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();
                        BufferedInputStream bis = new BufferedInputStream(inputStream);
                        // 文件大小
                        int totalLength = conn.getContentLength();
                        int curLength = 0;
                        byte[] buf = new byte[8096];
                        String path = CachePathUtils.getApkPath();
                        File temp = new File(path + "BaoSelf.temp");
                        temp = FileUtils.ensureFile(temp);
                        if (temp != null) {
                            FileOutputStream fos = new FileOutputStream(temp);
                            int size;
                            try {
                            // 读取到的数据长度
                            while ((size = bis.read(buf)) != -1) {
                                fos.write(buf, 0, size);
                                curLength += size;

                                // Copied into final locals so that the posted Runnable sees this
                                // chunk's values.
                                final int cur = curLength;
                                final int total = totalLength;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (total <= 0) {
                                            mProgress.setIndeterminate(true);
                                            return;
                                        }
                                        // For example, 2500000 of 10000000 bytes gives 25, which
                                        // is shown as 25 percent.
                                        int count = (int) (cur * 1.0 / total * 100);
                                        mProgress.setProgress(count);
                                        tv_progress.setText(String.format("当前进度：%d%%", count));
                                    }
                                });
                            }
                            } finally {
                                fos.close();
                                bis.close();
                                inputStream.close();
                                conn.disconnect();
                            }
                            // 下载成功,安装
                            File apkFile = new File(path + "BaoSelf.apk");
                            // Any earlier package file is removed first so the rename can take its
                            // place.
                            FileUtils.deleteFile(apkFile);
                            if (temp.renameTo(apkFile)) {
                                // The new version is recorded only after the rename succeeds.
                                SharedPreferencesUtils.putApkVersion(version.getAppVer());
                                synchronized (UpgradeDialog.this) {
                                    if (pause) {
                                        install = true;
                                        return;
                                    }
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        installApk();
                                        dismiss();
                                    }
                                });
                            } else {
                                // Each failure path shows the same message with a different number
                                // of trailing dots: one for a failed rename, two when the
                                // temporary file cannot be created, three for a non-200 response
                                // and four for an exception.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_progress.setText("下载失败,请稍后重试.");
                                    }
                                });
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    tv_progress.setText("下载失败,请稍后重试..");
                                }
                            });
                        }

                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                tv_progress.setText("下载失败,请稍后重试...");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_progress.setText("下载失败,请稍后重试....");
                        }
                    });
                }
            }
        }.start();
    }

    private void installApk() {
        // Reads the same fixed path the download wrote to, and does nothing when that file is
        // missing.
        File apkfile = new File(CachePathUtils.getApkPath() + "BaoSelf.apk");
        if (apkfile.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package is passed as a file URI with the package-archive MIME type, in a new
            // task.
            i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            getActivity().startActivity(i);
            // Then starts MainActivity with the exit_app extra, clearing the activities above it
            // and reusing an instance already at the top.
            Intent intent2 = new Intent();
            intent2.setClass(getActivity(), MainActivity.class);
            intent2.putExtra("exit_app", true);
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent2);
        }
    }
}
