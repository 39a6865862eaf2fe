/*
 * Shows and dismisses DialogFragments by tag on a given FragmentManager, and both calls do nothing
 * when the manager is null. showDialog removes any fragment already held under the tag in the same
 * transaction that shows the new dialog, so only one stays attached under that tag.
 */
package com.meltavio.freelance.util;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class AppUtil {
	public static void showDialog(DialogFragment fragment, String tag,FragmentManager manager){
		if(null != manager) {
			FragmentTransaction ft = manager.beginTransaction();
			Fragment prev = manager.findFragmentByTag(tag);
			if (prev != null) {
				ft.remove(prev);
			}
			fragment.show(ft, tag);
		}
	}
	
	public static void dismissDialog(String tag,FragmentManager manager){
		if(null != manager) {
			FragmentTransaction ft = manager.beginTransaction();
			Fragment prev = manager.findFragmentByTag(tag);
			if ( null != prev && prev instanceof DialogFragment ) {
				DialogFragment dialog = (DialogFragment) prev;
				// dismissAllowingStateLoss lets the dialog close even after the host has saved its
				// state, where a plain dismiss would throw.
				dialog.dismissAllowingStateLoss();
			} else {
				ft.commitAllowingStateLoss();
			}
		}
	}
}
