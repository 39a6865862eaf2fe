/*
 * Holds one global, mutable debug flag that starts off.
 */
package com.plugin;

public class PluginUtils {

    public static boolean DEBUG = false;

}
