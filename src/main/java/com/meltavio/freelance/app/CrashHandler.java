package com.meltavio.freelance.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception to crash-yyyyMMdd-HHmmss.log in the folder given to init, then
 * hands it on to the handler that was installed before, which ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private File folder;

    public static CrashHandler getInstance() {
        return instance;
    }

    private CrashHandler() {
    }

    public void init(Context context, File folder) {
        this.context = context.getApplicationContext();
        this.folder = folder;
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not chain this handler to itself.
        if (handler != this) {
            defaultHandler = handler;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveLog(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * The app version, the device and the thread come first, then the stack trace. A failure to
     * write is only printed, so the crash still reaches the default handler.
     */
    private void saveLog(Thread thread, Throwable ex) {
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        PrintWriter writer = null;
        try {
            folder.mkdirs();
            writer = new PrintWriter(new FileWriter(new File(folder, "crash-" + time + ".log")));
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            writer.println("version: " + info.versionName + " (" + info.versionCode + ")");
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android "
                    + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
