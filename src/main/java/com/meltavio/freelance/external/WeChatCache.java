/*
 * Keeps the WeChat login state (ids, tokens and profile) in memory and persists it to a private
 * SharedPreferences file. One instance is shared across the process and is loaded from the file
 * when first built. Setters change memory only; nothing reaches the file until save() runs.
 */
package com.meltavio.freelance.external;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltavio.freelance.local.SharedEntity;

public class WeChatCache implements ProxyCache {

	private final Context context;
	private static WeChatCache instance;
	private final WeChatOne weChatOne = new WeChatOne();

	public static WeChatCache getInstance(Context context) {
		// Lazy singleton: the first caller's context is used, and contexts from later callers are
		// ignored.
		if (instance == null) {
			instance = new WeChatCache(context);
		}
		return instance;
	}

	private WeChatCache(Context context) {
		super();
		// Holding the application context rather than the caller's keeps the singleton from
		// pinning an Activity.
		this.context = context.getApplicationContext();
		SharedPreferences shared = this.context.getSharedPreferences(
				"external_proxy_we_chat", android.content.Context.MODE_PRIVATE);
		weChatOne.initObject(shared);
	}

	@Override
	public String openId() {
		return weChatOne.openId;
	}

	@Override
	public String token() {
		return weChatOne.access_token;
	}

	@Override
	public ExternalUser userInfo() {
		// Builds a fresh ExternalUser on each call from the current in-memory values, including
		// changes that have not been saved yet.
		ExternalUser user = new ExternalUser();
		user.setOpenId(weChatOne.openId);
		user.setToken(weChatOne.access_token);
		user.setNickName(weChatOne.nickName);
		user.setIcon(weChatOne.icon);
		return user;
	}

	@Override
	public boolean hasUser() {
		return weChatOne.hasUser;
	}

	@Override
	public void clear(boolean save) {
		// Resets every string field to empty and hasUser to false. With save false, the file keeps
		// the old values until a later save().
		weChatOne.refresh_token = "";
		weChatOne.openId = "";
		weChatOne.access_token = "";
		weChatOne.uid = "";

		weChatOne.nickName = "";
		weChatOne.gender = "";
		weChatOne.icon = "";

		weChatOne.hasUser = false;

		if (save) {
			save();
		}
	}

	public String refreshToken() {
		return weChatOne.refresh_token;
	}

	public void setOpenId(String openId) {
		weChatOne.openId = openId;
	}

	public void setAccessToken(String accessToken) {
		weChatOne.access_token = accessToken;
	}

	public void setRefreshToken(String refreshToken) {
		weChatOne.refresh_token = refreshToken;
	}

	public void setUid(String uid) {
		weChatOne.uid = uid;
	}

	public void setUser(boolean hasUser) {
		weChatOne.hasUser = hasUser;
	}

	public void setNickName(String nickName) {
		weChatOne.nickName = nickName;
	}

	public void setGender(String gender) {
		weChatOne.gender = gender;
	}

	public void setIcon(String icon) {
		weChatOne.icon = icon;
	}

	public void save() {
		SharedPreferences shared = context.getSharedPreferences(
				"external_proxy_we_chat", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = shared.edit();
		weChatOne.saveObject(edit);
		// apply() updates the in-memory preferences at once and writes the file in the background,
		// so callers do not wait on disk.
		edit.apply();
	}

	/**
	 * Plain holder that maps each field to a preference key of the same name. initObject and
	 * saveObject must list the same keys, or values would not survive a restart.
	 */
	private static class WeChatOne implements SharedEntity {
		String openId;
		String access_token;
		String refresh_token;
		String uid;
		boolean hasUser = false;
		String nickName;
		String gender;
		String icon;

		@Override
		public void initObject(SharedPreferences shared) {
			// Missing keys load as null and hasUser as false, so a first run starts with no user.
			openId = shared.getString("openId", null);
			access_token = shared.getString("access_token", null);
			refresh_token = shared.getString("refresh_token", null);
			uid = shared.getString("uid", null);
			hasUser = shared.getBoolean("hasUser", false);
			nickName = shared.getString("nickName", null);
			gender = shared.getString("gender", null);
			icon = shared.getString("icon", null);
		}

		@Override
		public void saveObject(SharedPreferences.Editor edit) {
			edit.putString("openId", openId);
			edit.putString("access_token", access_token);
			edit.putString("refresh_token", refresh_token);
			edit.putString("uid", uid);
			edit.putBoolean("hasUser", hasUser);
			edit.putString("nickName", nickName);
			edit.putString("gender", gender);
			edit.putString("icon", icon);
		}
	}
}
