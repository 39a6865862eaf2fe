/*
 * Static helpers over Android SharedPreferences, all working through the Context stored by
 * initPreferences, which must run before any other method. The "accounts" file holds only the
 * current user's id and auto-login flag, while the full User row lives in UserDao. A static cache
 * keeps the last user: getUser reloads it whenever the stored id changes, and updateUser,
 * setAutoLogin and clearPassword all start from it. The "application" file keeps the apk id and
 * download manager id, and the generic typed getters and putters take any file name and key.
 */
package com.meltavio.freelance.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltavio.framework.object.IncUpdateHelp;
import com.meltavio.freelance.dao.UserDao;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.local.SharedEntity;

public class SharedPreferencesUtils {

    private static final String APKID = "apkId";
    private static final String DOWNLOADMANAGERID = "downloadManagerId";
    public static final String LOCATION_CITY = "location_city";
    private static final String ADMIN_CITY = "admin_city";

    /**
     * Set by initPreferences; only saveObject and initObject check it for null, so every other
     * method throws NullPointerException if it was never set.
     */
    private static Context mContext;
    /**
     * The user last built by getUser; it is kept only while its id equals the userId stored in
     * "accounts".
     */
    private static User user;

    public static void initPreferences(Context context) {
        mContext = context;

    }

    /**
     * The entity writes its own fields into one editor, which apply() then saves asynchronously. A
     * null entity or missing context is ignored, and any exception is only printed.
     */
    public static void saveObject(String name, SharedEntity entity) {
        if (entity == null || mContext == null) return;
        try {
            SharedPreferences shared = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = shared.edit();
            entity.saveObject(edit);
            edit.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the entity in place from the named file, with the same null checks and printed-only
     * failures as saveObject.
     */
    public static void initObject(String name, SharedEntity entity) {
        if (entity == null || mContext == null) return;
        try {
            SharedPreferences shared = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
            entity.initObject(shared);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores only the id and the auto-login flag, so the rest of the user must be saved through
     * UserDao separately.
     */
    public static void putUser(User user) {
        SharedPreferences preferences = mContext.getSharedPreferences("accounts", Context
                .MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong("userId", user.getId());
        edit.putBoolean("autoLogin", user.isAutoLogin());
        edit.apply();
    }

    /**
     * Merges temp into the current user through IncUpdateHelp and writes the result to UserDao.
     * The returned object is the same instance getUser cached, and the stored id is left as it
     * was.
     */
    public static User updateUser(User temp) {
        User user = getUser();
        IncUpdateHelp.incUpdate(user, temp);
        UserDao.getInstance().insert(user);
        return user;
    }

    /**
     * Returns the cached user while its id matches the stored userId. With stored id 42 and no
     * matching cache, it loads row 42 from UserDao, or makes a blank User if that row is missing.
     * Stored id 0 means no account and also gives a blank User. On any reload the auto-login flag
     * is taken from preferences, overriding the row.
     */
    public static User getUser() {
        SharedPreferences preferences = mContext.getSharedPreferences("accounts", Context
                .MODE_PRIVATE);
        long userId = preferences.getLong("userId", 0);
        if (user != null && user.getId() == userId) {
            return user;
        }
        if (userId == 0) {
            user = new User();
        } else {
            user = UserDao.getInstance().queryById(userId);
            if (user == null) {
                user = new User();
            }
        }
        user.setAutoLogin(preferences.getBoolean("autoLogin", false));
        return user;
    }

    public static long getUserId() {
        User user = getUser();
        return user.getId();
    }

    /**
     * Changes the cached user and the stored flag together, so a later reload reads back the same
     * value.
     */
    public static void setAutoLogin(boolean autoLogin) {
        User user = getUser();
        user.setAutoLogin(autoLogin);
        SharedPreferences preferences = mContext.getSharedPreferences("accounts", Context
                .MODE_PRIVATE);
        preferences.edit().putBoolean("autoLogin", user.isAutoLogin()).apply();
    }

    /**
     * Sets pass type 1 and an empty password on the cached user, then persists the whole row
     * through UserDao.
     */
    public static void clearPassword() {
        User user = getUser();
        user.setPassType(1);
        user.setPassword("");
        UserDao.getInstance().insert(user);
    }

    /**
     * The apk id and the download manager id share the "application" file, and both read back as 0
     * until they are set.
     */
    public static void putApkVersion(long id) {
        SharedPreferences preferences = mContext.getSharedPreferences("application", Context
                .MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(APKID, id);
        edit.apply();
    }

    public static long getApkVersion() {
        SharedPreferences preferences = mContext.getSharedPreferences("application", Context
                .MODE_PRIVATE);
        return preferences.getLong(APKID, 0);
    }

    public static void putDownloadManagerId(long id) {
        SharedPreferences preferences = mContext.getSharedPreferences("application", Context
                .MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(DOWNLOADMANAGERID, id);
        edit.apply();
    }

    public static long getDownloadManagerId() {
        SharedPreferences preferences = mContext.getSharedPreferences("application", Context
                .MODE_PRIVATE);
        return preferences.getLong(DOWNLOADMANAGERID, 0);
    }

    public static void putString(String name, String key, String value) {
        SharedPreferences shared = mContext.getSharedPreferences(name, Context
                .MODE_PRIVATE);
        shared.edit().putString(key, value).apply();
    }

    /**
     * A missing key returns an empty string, while the boolean and integer getters return the
     * caller's default instead.
     */
    public static String getString(String name, String key) {
        SharedPreferences shared = mContext.getSharedPreferences(name, Context
                .MODE_PRIVATE);
        return shared.getString(key, "");
    }

    public static void putBoolean(String name, String key, boolean value) {
        SharedPreferences shared = mContext.getSharedPreferences(name, Context
                .MODE_PRIVATE);
        shared.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String name, String key, boolean value) {
        SharedPreferences shared = mContext.getSharedPreferences(name, Context
                .MODE_PRIVATE);
        return shared.getBoolean(key, value);
    }

    public static void putInteger(String name, String key, int value) {
        SharedPreferences shared = mContext.getSharedPreferences(name, Context
                .MODE_PRIVATE);
        shared.edit().putInt(key, value).apply();
    }

    public static int getInteger(String name, String key, int value) {
        SharedPreferences shared = mContext.getSharedPreferences(name, Context
                .MODE_PRIVATE);
        return shared.getInt(key, value);
    }
}
