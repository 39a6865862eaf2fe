/*
 * Two flags persisted under the keys "error" and "login". Both read as false when absent, so a
 * first run starts with neither set.
 */
package com.meltavio.freelance.local;

import android.content.SharedPreferences;

public class ReLoginError implements SharedEntity {
	boolean error;
	boolean login;

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	@Override
	public void initObject(SharedPreferences shared) {
		error = shared.getBoolean("error", false);
		login = shared.getBoolean("login", false);
	}

	@Override
	public void saveObject(SharedPreferences.Editor edit) {
		edit.putBoolean("error", error);
		edit.putBoolean("login", login);
	}
}
