package com.meltavio.freelance.local;

import android.content.SharedPreferences;

/**
 * The customer-service phone number, kept in the "customerService" preference file. It reads as
 * "" until the server has sent one.
 */
public class CustomerService implements SharedEntity {
	String number;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	@Override
	public void initObject(SharedPreferences shared) {
		number = shared.getString("number", "");
	}

	@Override
	public void saveObject(SharedPreferences.Editor edit) {
		edit.putString("number", number);
	}
}
