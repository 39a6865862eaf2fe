package com.plugin.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Creates the file and its missing parent folders. Returns the file, or null when it cannot be
     * created.
     */
    public static File ensureFile(File file) {
        if (file.exists()) return file;
        File parent = file.getParentFile();
        if (parent != null && ensureFolder(parent) == null) return null;
        try {
            return file.createNewFile() || file.exists() ? file : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates the folder with its parents. Returns it, or null when it cannot be made.
     */
    public static File ensureFolder(File folder) {
        return folder.isDirectory() || folder.mkdirs() ? folder : null;
    }

    /**
     * Deletes a file, or a folder with everything in it. A null file is ignored.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return false;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static void closeIn(InputStream in) {
        if (in == null) return;
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void closeOut(OutputStream out) {
        if (out == null) return;
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
