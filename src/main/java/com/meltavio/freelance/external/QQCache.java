/*
 * Keeps the QQ login state in memory as one QQOne object, which is loaded from the
 * "external_proxy_qq" shared preferences when the singleton is first created. Setters change only
 * the in-memory fields. Nothing reaches disk until save writes all seven fields through
 * QQOne.saveObject and applies them asynchronously. userInfo builds a new ExternalUser from the
 * current fields on each call, and clear resets the fields and persists them only when asked.
 */
package com.meltavio.freelance.external;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltavio.freelance.local.SharedEntity;

public class QQCache implements ProxyCache {

    private static QQCache instance;
    private final QQOne qqOne = new QQOne();
    private final Context context;

    /**
     * Lazy and unsynchronized. Only the context from the first call is used; later contexts are
     * ignored.
     */
    public static QQCache getInstance(Context context) {
        if (instance == null) {
            instance = new QQCache(context);
        }
        return instance;
    }

    private QQCache(Context context) {
        // The application context is kept so that the static instance holds no Activity.
        this.context = context.getApplicationContext();
        // Mode 0 is private mode; save opens the same file name.
        SharedPreferences sp = this.context.getSharedPreferences("external_proxy_qq", 0);
        qqOne.initObject(sp);
    }

    @Override
    public String openId() {
        return qqOne.openId;
    }

    @Override
    public String token() {
        return qqOne.access_token;
    }

    public String getExpires() {
        return qqOne.expires;
    }

    public void setOpenId(String openId) {
        this.qqOne.openId = openId;
    }

    public void setAccessToken(String accessToken) {
        this.qqOne.access_token = accessToken;
    }

    public void setExpires(String expires) {
        this.qqOne.expires = expires;
    }

    public void setUser(boolean hasUser) {
        this.qqOne.hasUser = hasUser;
    }

    public void setNickName(String nickName) {
        this.qqOne.nickName = nickName;
    }

    public void setGender(String gender) {
        this.qqOne.gender = gender;
    }

    public void setIcon(String icon) {
        this.qqOne.icon = icon;
    }

    public void save() {
        SharedPreferences sp = context.getSharedPreferences("external_proxy_qq", 0);
        SharedPreferences.Editor editor = sp.edit();
        qqOne.saveObject(editor);
        editor.apply();
    }

    /**
     * Expires and gender are not copied into the returned user.
     */
    @Override
    public ExternalUser userInfo() {
        ExternalUser user = new ExternalUser();
        user.setOpenId(qqOne.openId);
        user.setToken(qqOne.access_token);
        user.setNickName(qqOne.nickName);
        user.setIcon(qqOne.icon);
        return user;
    }

    @Override
    public boolean hasUser() {
        return qqOne.hasUser;
    }

    @Override
    public void clear(boolean save) {
        // Clearing sets empty strings, whereas a missing key on load gives null, so callers may
        // see either value for "no data".
        qqOne.openId = "";
        qqOne.access_token = "";
        qqOne.expires = "";
        qqOne.nickName = "";
        qqOne.gender = "";
        qqOne.icon = "";
        qqOne.hasUser = false;
        if (save) {
            save();
        }
    }

    /**
     * The field names are also the preference keys used in initObject and saveObject.
     */
    private static class QQOne implements SharedEntity {

        String openId;
        String access_token;
        String expires;
        String nickName;
        String gender;
        String icon;
        boolean hasUser = false;

        @Override
        public void initObject(SharedPreferences sp) {
            // Keys that are absent load as null, and hasUser as false.
            openId = sp.getString("openId", null);
            access_token = sp.getString("access_token", null);
            expires = sp.getString("expires", null);
            hasUser = sp.getBoolean("hasUser", false);
            nickName = sp.getString("nickName", null);
            gender = sp.getString("gender", null);
            icon = sp.getString("icon", null);
        }

        @Override
        public void saveObject(SharedPreferences.Editor editor) {
            editor.putString("openId", openId);
            editor.putString("access_token", access_token);
            editor.putString("expires", expires);
            editor.putBoolean("hasUser", hasUser);
            editor.putString("nickName", nickName);
            editor.putString("gender", gender);
            editor.putString("icon", icon);

        }
    }


}
