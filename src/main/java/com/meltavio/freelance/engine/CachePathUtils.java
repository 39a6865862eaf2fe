/*
 * Builds the app's cache and download folder paths under the external storage root and creates
 * them on demand.
 */
package com.meltavio.freelance.engine;

import android.os.Environment;

import com.plugin.util.FileUtils;

import java.io.File;

public class CachePathUtils {

    /**
     * This path is relative, unlike APK_PATH, which starts from the external storage root.
     */
    public static final String PUBLIC_APK_PATH = "BaoSelf/freelance/apk";

    /**
     * Resolved once, when the class loads.
     */
    private static final String basePath = Environment.getExternalStorageDirectory() + "/BaoSelf/";
    public static final String IMAGE_CACHE_OLD = basePath + "freelance/imageLoader";
    private static final String APK_PATH = basePath + "freelance/apk/";
    public static final String IMAGE_CACHE = basePath + "freelance/Image";
    public static final String TEMP_CACHE = basePath + "freelance/Cache";

    /**
     * Creates the image, apk and temp folders. IMAGE_CACHE_OLD is not created.
     */
    public static void initFile() {
        FileUtils.ensureFolder(new File(IMAGE_CACHE));
        FileUtils.ensureFolder(new File(APK_PATH));
        FileUtils.ensureFolder(new File(TEMP_CACHE));
    }

    public static String getApkPath() {
        return APK_PATH;
    }

}
