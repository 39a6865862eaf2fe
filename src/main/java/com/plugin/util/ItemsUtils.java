/*
 * Wraps two menu calls so callers need not branch on platform level. From API 11 the framework
 * methods are called directly, and below it the support-library equivalents are used. A null
 * argument or any thrown exception is silently ignored.
 */
package com.plugin.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

public class ItemsUtils {
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void showAsAction(MenuItem item,int actionEnum){
		if(item!=null){
			try {
				if(Build.VERSION.SDK_INT >= 11){
					item.setShowAsAction(actionEnum); 
				}else{
					MenuItemCompat.setShowAsAction(item, actionEnum);
				}
			} catch (Exception e) {
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void invalidateOptionsMenu(FragmentActivity activity){
		if(activity!=null){
			try {
				if(Build.VERSION.SDK_INT >= 11){
					activity.invalidateOptionsMenu();
				}else{
					activity.supportInvalidateOptionsMenu();
				}
			} catch (Exception e) {
			}
		}
	}
}
