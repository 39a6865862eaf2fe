/*
 * Process-wide holder of persisted settings objects, each stored in its own private
 * SharedPreferences file named after it. init must run before getInstance, which otherwise throws.
 * The constructor loads every object from disk straight away. saveObject and initObject print and
 * swallow exceptions, so a failed read leaves an object with its constructor defaults.
 */
package com.meltavio.freelance.local;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalConfig {
	private static LocalConfig config;

	final CustomerService customerService;
	final ReLoginError reLoginError;
	final AdminInfo adminInfo;

	private Context context;

	private LocalConfig(Context context) {
		customerService = new CustomerService();
		reLoginError = new ReLoginError();

		adminInfo = new AdminInfo(this, "adminInfo");

		this.context = context;

		initObject("customerService", customerService);
		initObject("reLoginError", reLoginError);
		adminInfo.init();
	}

	// customerService
	public CustomerService getCustomerService() {
		return customerService;
	}

	public void saveCustomerService() {
		saveObject("customerService", customerService);
	}

	// reLoginError
	public ReLoginError getReLoginError() {
		return reLoginError;
	}

	public void saveReLoginError() {
		saveObject("reLoginError", reLoginError);
	}

	// adminInfo

	public AdminInfo getAdminInfo() {
		return adminInfo;
	}

	// init
	public static LocalConfig getInstance() {
		if (config == null) {
			throw new IllegalStateException("Config not init");
		}
		return config;
	}

	public static void init(Context context) {
		if (config == null) {
			// Only the application context is kept, so the singleton holds no activity. Later init
			// calls are ignored.
			config = new LocalConfig(context.getApplicationContext());
		}
	}

	void saveObject(String name, SharedEntity entity) {
		if (entity == null || context == null) {
			return;
		}
		try {
			SharedPreferences shared = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = shared.edit();
			entity.saveObject(edit);
			// apply writes in the background, so a save returns before the data reaches disk.
			edit.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void initObject(String name, SharedEntity entity) {
		if (entity == null || context == null) {
			return;
		}
		try {
			SharedPreferences shared = context.getSharedPreferences(name, Context.MODE_PRIVATE);
			entity.initObject(shared);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
