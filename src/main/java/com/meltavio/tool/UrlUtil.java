/*
 * Case-sensitive prefix check for the file scheme; a null uri throws.
 */
package com.meltavio.tool;

public class UrlUtil {
    public static boolean isFileUri(String uri) {
        return uri.startsWith("file://");
    }
}
