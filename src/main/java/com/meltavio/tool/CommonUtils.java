/*
 * Reports whether external storage is mounted; the read-only mounted state is a different constant
 * and gives false.
 */
package com.meltavio.tool;

import android.os.Environment;

public  class CommonUtils {
    public static boolean isExitsSdcard()
    {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }
}
