/*
 * Contract for objects that read themselves from, and write themselves to, SharedPreferences.
 */
package com.meltavio.freelance.local;

import android.content.SharedPreferences;

public interface SharedEntity {

	void initObject(SharedPreferences shared);

	void saveObject(SharedPreferences.Editor edit);
}
