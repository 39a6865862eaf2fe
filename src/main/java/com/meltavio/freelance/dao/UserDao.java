/*
 * Maps User objects to and from a single SQLite table through the EntityDao base: createTable and
 * upgradeTo build the schema, initValue turns a cursor row into a User, and insert turns a User
 * back into column values. Nested objects such as the native province, city, region and sign info
 * are kept as JSON text through CursorUtils, so they round-trip as strings. Service and
 * certification rows live in ServiceDao and CertificationDao, which are written after the user row
 * and read only once the user's id is set. The eager singleton is the one instance, shared by all
 * callers.
 */
package com.meltavio.freelance.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.meltavio.framework.object.IncUpdateHelp;
import com.meltavio.freelance.dao.base.CursorUtils;
import com.meltavio.freelance.dao.base.EntityDao;
import com.meltavio.freelance.domain.SignInfo;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Admin;

/**
 * Stores each user as one row of "com_meltavio_user". Reading a row also loads that user's service and
 * certification from their own DAOs, keyed by the user id.
 */
public class UserDao extends EntityDao<User> {

    /**
     * Uses the standard Android "_id" column, which initValue reads as a long and queryById
     * filters on.
     */
    private static final String COLUMN_NAME_ID = BaseColumns._ID;
    // 类型
    private static final String COLUMN_NAME_TYPE = "type";
    private static final String COLUMN_NAME_PULL_TAG = "pullTag";
    // 用户名
    private static final String COLUMN_NAME_USERNAME = "username";
    private static final String COLUMN_NAME_PASSWORD = "password";
    /**
     * Read before the password in initValue, because a value of 0 makes the stored password column
     * be ignored.
     */
    private static final String COLUMN_NAME_PASS_TYPE = "passType";
    // 登陆类型
    private static final String COLUMN_NAME_LOGIN_TYPE = "loginType";
    private static final String COLUMN_NAME_QQ = "qq";
    private static final String COLUMN_NAME_WE_CHAT = "weChat";

    private static final String COLUMN_NAME_AGE = "age";
    private static final String COLUMN_NAME_BIRTHDAY = "birthday";
    private static final String COLUMN_NAME_SEX = "sex";
    private static final String COLUMN_NAME_REAL_NAME = "realName";
    private static final String COLUMN_NAME_USER_ICON = "icon";
    private static final String COLUMN_NAME_USER_ICON_ID = "iconId";
    private static final String COLUMN_NAME_ID_NO = "idNo";
    private static final String COLUMN_NAME_ID_ICON = "idIcon";
    private static final String COLUMN_NAME_ID_ICON_ID = "idIconId";
    private static final String COLUMN_NAME_ID_BACK_ICON = "idBackIcon";
    private static final String COLUMN_NAME_ID_BACK_ICON_ID = "idBackIconId";
    private static final String COLUMN_NAME_NATIVE_PROVINCE = "nativeProvince";
    private static final String COLUMN_NAME_NATIVE_CITY = "nativeCity";
    private static final String COLUMN_NAME_NATIVE_REGION = "nativeRegion";

    // 个人的个性签名
    private static final String COLUMN_NAME_SIGN_INFO = "signInfo";
    private static final String COLUMN_NAME_INVITE_CODE = "inviteCode";
    // 个人完整度
    private static final String COLUMN_NAME_INTEGRITY = "integrity";


    /**
     * Created once when the class loads, with the table name passed up to EntityDao; the private
     * constructor keeps this the only instance.
     */
    private static UserDao instance = new UserDao("com_meltavio_user");

    public static UserDao getInstance() {
        return instance;
    }

    private UserDao(String tableName) {
        super(tableName);
    }

    @Override
    public boolean createTable(SQLiteDatabase db) {
        // Each entry maps a column name to the SQL type text used for it, and the whole set is
        // handed to the base createTable(db, values); _id is declared INTEGER PRIMARY KEY so each
        // user id occurs at most once.
        ContentValues values = new ContentValues();
        values.put(BaseColumns._ID, "INTEGER PRIMARY KEY");
        values.put(COLUMN_NAME_TYPE, "INTEGER");
        values.put(COLUMN_NAME_PULL_TAG, "TEXT");
        values.put(COLUMN_NAME_USERNAME, "TEXT");
        values.put(COLUMN_NAME_PASSWORD, "TEXT");
        values.put(COLUMN_NAME_PASS_TYPE, "INTEGER");
        values.put(COLUMN_NAME_QQ, "TEXT");
        values.put(COLUMN_NAME_WE_CHAT, "TEXT");
        values.put(COLUMN_NAME_AGE, "TEXT");
        values.put(COLUMN_NAME_BIRTHDAY, "TEXT");
        values.put(COLUMN_NAME_SEX, "TEXT");
        values.put(COLUMN_NAME_REAL_NAME, "TEXT");
        values.put(COLUMN_NAME_USER_ICON, "TEXT");
        values.put(COLUMN_NAME_USER_ICON_ID, "INTEGER");
        values.put(COLUMN_NAME_ID_NO, "TEXT");
        values.put(COLUMN_NAME_ID_ICON, "TEXT");
        values.put(COLUMN_NAME_ID_ICON_ID, "INTEGER");
        values.put(COLUMN_NAME_NATIVE_PROVINCE, "TEXT");
        values.put(COLUMN_NAME_NATIVE_CITY, "TEXT");
        values.put(COLUMN_NAME_NATIVE_REGION, "TEXT");
        return createTable(db, values);
    }

    @Override
    public boolean upgradeTo(SQLiteDatabase db, int oldVersion) {
        // Each branch fires only when oldVersion equals its number exactly, so a given call runs
        // at most one of them; version 1 gets the whole table, later versions get single columns
        // through alter.
        if (oldVersion == 1) {
            createTable(db);
        }

        if (oldVersion == 2) {
            alter(db, COLUMN_NAME_SIGN_INFO, "TEXT");
        }

        if (oldVersion == 3) {
            alter(db, COLUMN_NAME_ID_BACK_ICON, "TEXT");
            alter(db, COLUMN_NAME_ID_BACK_ICON_ID, "INTEGER");
            alter(db, COLUMN_NAME_INVITE_CODE, "TEXT");
            alter(db, COLUMN_NAME_INTEGRITY, "INTEGER");
        }

        if(oldVersion == 6) {
            alter(db, COLUMN_NAME_LOGIN_TYPE, "INTEGER");
        }
        return false;
    }

    @Override
    protected User generateEntity() {
        return new User();
    }

    @Override
    protected void initValue(Cursor cursor, User entity) {
        // The id is set first because the service and certification lookups at the end of this
        // method key on entity.getId().
        entity.setId(CursorUtils.longValue(cursor, COLUMN_NAME_ID));
        // Each column read goes through CursorUtils, which prints and swallows any exception and
        // falls back to 0, an empty string or null, so a bad column leaves that field at its
        // default instead of aborting the load.
        entity.setType(CursorUtils.intValue(cursor, COLUMN_NAME_TYPE));
        entity.setTag(CursorUtils.stringValue(cursor, COLUMN_NAME_PULL_TAG));
        // The username column carries the user's mobile number in both directions; insert writes
        // getMobile into it.
        entity.setMobile(CursorUtils.stringValue(cursor, COLUMN_NAME_USERNAME));
        int passtype = CursorUtils.intValue(cursor, COLUMN_NAME_PASS_TYPE);
        // pass type 0 means no password is kept
        if (passtype == 0) {
            // The stored password column is skipped here, so an empty string comes back even if
            // the row holds text.
            entity.setPassword("");
        } else {
            entity.setPassword(CursorUtils.stringValue(cursor, COLUMN_NAME_PASSWORD));
        }
        entity.setPassType(passtype);
        entity.setLoginType(CursorUtils.intValue(cursor,COLUMN_NAME_LOGIN_TYPE));
        entity.setQq(CursorUtils.stringValue(cursor, COLUMN_NAME_QQ));
        entity.setWeChat(CursorUtils.stringValue(cursor, COLUMN_NAME_WE_CHAT));
        entity.setAge(CursorUtils.stringValue(cursor, COLUMN_NAME_AGE));
        entity.setBirthday(CursorUtils.stringValue(cursor, COLUMN_NAME_BIRTHDAY));
        entity.setSex(CursorUtils.stringValue(cursor, COLUMN_NAME_SEX));
        entity.setName(CursorUtils.stringValue(cursor, COLUMN_NAME_REAL_NAME));
        entity.setIcon(CursorUtils.stringValue(cursor, COLUMN_NAME_USER_ICON));
        entity.setIconId(CursorUtils.longValue(cursor, COLUMN_NAME_USER_ICON_ID));
        entity.setIdNo(CursorUtils.stringValue(cursor, COLUMN_NAME_ID_NO));
        entity.setIdIcon(CursorUtils.stringValue(cursor, COLUMN_NAME_ID_ICON));
        entity.setIdIconId(CursorUtils.longValue(cursor, COLUMN_NAME_ID_ICON_ID));
        entity.setIdBackIcon(CursorUtils.stringValue(cursor, COLUMN_NAME_ID_BACK_ICON));
        entity.setIdBackIconId(CursorUtils.longValue(cursor, COLUMN_NAME_ID_BACK_ICON_ID));
        // These four columns hold JSON text; an empty or null value gives null, which matches the
        // empty string insert writes for a null object.
        entity.setProvince(CursorUtils.javaBeanValue(cursor, COLUMN_NAME_NATIVE_PROVINCE, Admin.class));
        entity.setCity(CursorUtils.javaBeanValue(cursor, COLUMN_NAME_NATIVE_CITY, Admin.class));
        entity.setRegion(CursorUtils.javaBeanValue(cursor, COLUMN_NAME_NATIVE_REGION, Admin.class));
        entity.setSignInfo(CursorUtils.javaBeanValue(cursor, COLUMN_NAME_SIGN_INFO, SignInfo.class));
        entity.setInviteCode(CursorUtils.stringValue(cursor, COLUMN_NAME_INVITE_CODE));
        entity.setIntegrity(CursorUtils.intValue(cursor, COLUMN_NAME_INTEGRITY));

        long id = entity.getId();
        // Both child lookups run for every row read, so loading a list of users costs two extra
        // queries per user.
        IncUpdateHelp.incUpdate(entity.getService(), ServiceDao.getInstance().query(id));
        entity.setCertification(CertificationDao.getInstance().query(id));
    }

    @Override
    public void insert(User entity) {
        // Fields go in through putNotNullValue; nested objects are first turned into JSON, and a
        // null one becomes an empty string rather than null.
        ContentValues values = new ContentValues();

        putNotNullValue(COLUMN_NAME_ID, entity.getId(), values);
        putNotNullValue(COLUMN_NAME_TYPE, entity.getType(), values);
        putNotNullValue(COLUMN_NAME_PULL_TAG, entity.getTag(), values);
        putNotNullValue(COLUMN_NAME_USERNAME, entity.getMobile(), values);
        putNotNullValue(COLUMN_NAME_PASS_TYPE, entity.getPassType(), values);
        putNotNullValue(COLUMN_NAME_LOGIN_TYPE, entity.getLoginType(), values);
        putNotNullValue(COLUMN_NAME_PASSWORD, entity.getPassword(), values);
        putNotNullValue(COLUMN_NAME_QQ, entity.getQq(), values);
        putNotNullValue(COLUMN_NAME_WE_CHAT, entity.getWeChat(), values);
        putNotNullValue(COLUMN_NAME_AGE, entity.getAge(), values);
        putNotNullValue(COLUMN_NAME_BIRTHDAY, entity.getBirthday(), values);
        putNotNullValue(COLUMN_NAME_SEX, entity.getSex(), values);
        putNotNullValue(COLUMN_NAME_REAL_NAME, entity.getName(), values);
        putNotNullValue(COLUMN_NAME_USER_ICON, entity.getIcon(), values);
        putNotNullValue(COLUMN_NAME_USER_ICON_ID, entity.getIconId(), values);
        putNotNullValue(COLUMN_NAME_ID_NO, entity.getIdNo(), values);
        putNotNullValue(COLUMN_NAME_ID_ICON, entity.getIdIcon(), values);
        putNotNullValue(COLUMN_NAME_ID_ICON_ID, entity.getIdIconId(), values);
        putNotNullValue(COLUMN_NAME_ID_BACK_ICON, entity.getIdBackIcon(), values);
        putNotNullValue(COLUMN_NAME_ID_BACK_ICON_ID, entity.getIdBackIconId(), values);
        putNotNullValue(COLUMN_NAME_NATIVE_PROVINCE, CursorUtils.javaBeanToString(entity.getProvince()), values);
        putNotNullValue(COLUMN_NAME_NATIVE_CITY, CursorUtils.javaBeanToString(entity.getCity()), values);
        putNotNullValue(COLUMN_NAME_NATIVE_REGION, CursorUtils.javaBeanToString(entity.getRegion()), values);
        putNotNullValue(COLUMN_NAME_SIGN_INFO, CursorUtils.javaBeanToString(entity.getSignInfo()), values);
        putNotNullValue(COLUMN_NAME_INVITE_CODE, entity.getInviteCode(), values);
        putNotNullValue(COLUMN_NAME_INTEGRITY, entity.getIntegrity(), values);
        // The user row is written before the child rows, which ServiceDao and CertificationDao
        // store under entity.getId(); a null service or certification leaves its table untouched.
        replace(values);

        if (entity.getService() != null)
            ServiceDao.getInstance().insert(entity.getService(), entity.getId());

        if (entity.getCertification() != null)
            CertificationDao.getInstance().insert(entity.getCertification(), entity.getId());
    }

    /**
     * Builds the selection by formatting the id straight into the text, for example 42 gives
     * "_id=42", with no selection arguments.
     */
    public User queryById(long userId) {
        User user = null;
        Selector selector = new Selector();
        selector.setSelection(String.format("%s=%d",
                COLUMN_NAME_ID, userId), null);
        Cursor cursor = query(selector);
        // A non-null cursor always yields a User, even with no matching row: the user then keeps
        // the values of a fresh User. Null comes back only when query returns a null cursor.
        if (cursor != null) {
            user = new User();
            if (cursor.moveToFirst()) {
                initValue(cursor, user);
            }
            // The cursor is closed here since nothing else holds it; initValue finishes its own
            // child queries before this point.
            cursor.close();
        }
        return user;
    }
}
