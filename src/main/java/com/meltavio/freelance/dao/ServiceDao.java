/*
 * Persists Service profiles in SQLite through EntityDao. createTable and upgradeTo set up the
 * schema, the two public insert overloads share one private method that fills the values, and
 * query(long) reads a single row with initValue. The region, tree-region and skill lists are
 * written with CursorUtils.arrayToString and read back with arrayValue and the matching
 * JsonHelp.TYPE. The pay type goes through javaBeanToString and javaBeanValue. Version 1 creates
 * the base columns, and version 5 adds five more text columns.
 */
package com.meltavio.freelance.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltavio.freelance.dao.base.CursorUtils;
import com.meltavio.freelance.dao.base.EntityDao;
import com.meltavio.freelance.domain.Service;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.domain.common.PayType;
import com.meltavio.freelance.domain.common.Skill;
import com.plugin.object.JsonHelp;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Stores one service profile per id, in table com_meltavio_user_service_weak. List and bean fields are
 * kept as text columns and parsed again on read.
 */
public class ServiceDao extends EntityDao<Service> {
    private static final String COLUMN_NAME_ID = "_id";
    private static final String COLUMN_NAME_EXP = "exp";
    private static final String COLUMN_NAME_REGIONS = "regions";
    private static final String COLUMN_NAME_TREE_REGIONS = "tree_regions";
    private static final String COLUMN_NAME_DESCRIBE = "describe";
    private static final String COLUMN_NAME_WORK_STATUS = "workStatus";
    private static final String COLUMN_NAME_REFRESHED = "refreshed";
    private static final String COLUMN_NAME_SKILLS = "skills";
    private static final String COLUMN_NAME_PHONE_COUNT = "phoneCount";
    private static final String COLUMN_NAME_ORDER_COUNT = "orderCount";
    private static final String COLUMN_NAME_ORDER_STAR = "star";
    private static final String COLUMN_NAME_ORDER_EXPECT_PAY = "expectPay";
    private static final String COLUMN_NAME_ORDER_EXPECT_PAY_TYPE = "payType";
    private static final String COLUMN_NAME_START_WORK = "startWork";
    private static final String COLUMN_NAME_OLD_BUYER = "oldBuyer";
    private static final String COLUMN_NAME_OLD_PROJECT = "oldProjectCase";
    private static final String COLUMN_NAME_TEAM_SIZE = "teamSize";

    /**
     * Created eagerly, and the private constructor keeps it the only instance.
     */
    private static ServiceDao instance = new ServiceDao("com_meltavio_user_service_weak");

    /**
     * These are anonymous subclasses, the usual type-token form that keeps the generic arguments
     * at runtime, so the JSON text is parsed back into the right element types. This one belongs
     * to the skills column.
     */
    static final JsonHelp.TYPE<ArrayList<Skill>> skillArrayType
            = new JsonHelp.TYPE<ArrayList<Skill>>() {
    };

    /**
     * Token for the tree_regions column: a list of maps from String keys to lists of Admin.
     * TreeMap keeps the keys sorted.
     */
    static final JsonHelp.TYPE<ArrayList<TreeMap<String, ArrayList<Admin>>>> treeMapArrayType
            = new JsonHelp.TYPE<ArrayList<TreeMap<String, ArrayList<Admin>>>>() {
    };
    /**
     * Token for the regions column, a plain list of strings.
     */
    static final JsonHelp.TYPE<ArrayList<String>> stringArrayType
            = new JsonHelp.TYPE<ArrayList<String>>() {
    };

    public static ServiceDao getInstance() {
        return instance;
    }

    private ServiceDao(String tableName) {
        super(tableName);
    }


    @Override
    public boolean createTable(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        // As an INTEGER PRIMARY KEY, _id becomes the rowid, so writes without an id get the next
        // rowid.
        values.put(COLUMN_NAME_ID, "INTEGER PRIMARY KEY");
        values.put(COLUMN_NAME_EXP, "INTEGER");
        values.put(COLUMN_NAME_REGIONS, "TEXT");
        values.put(COLUMN_NAME_DESCRIBE, "TEXT");
        values.put(COLUMN_NAME_WORK_STATUS, "TEXT");
        values.put(COLUMN_NAME_REFRESHED, "TEXT");
        values.put(COLUMN_NAME_SKILLS, "TEXT");
        values.put(COLUMN_NAME_PHONE_COUNT, "INTEGER");
        values.put(COLUMN_NAME_ORDER_COUNT, "INTEGER");
        values.put(COLUMN_NAME_ORDER_STAR, "INTEGER");
        // Stored as REAL and read back through doubleValue.
        values.put(COLUMN_NAME_ORDER_EXPECT_PAY, "REAL");
        // Holds the PayType bean in text form, and javaBeanValue parses it on read.
        values.put(COLUMN_NAME_ORDER_EXPECT_PAY_TYPE, "TEXT");
        return createTable(database, values);
    }

    @Override
    public boolean upgradeTo(SQLiteDatabase database, int version) {
        // Only versions 1 and 5 change this table; other versions return true and do nothing.
        if (version == 1)
            createTable(database);
        // These five columns are not in createTable, so a fresh table gets them only from this
        // step.
        if (version == 5) {
            alter(database, COLUMN_NAME_TREE_REGIONS, "TEXT");
            alter(database, COLUMN_NAME_START_WORK, "TEXT");
            alter(database, COLUMN_NAME_OLD_BUYER, "TEXT");
            alter(database, COLUMN_NAME_OLD_PROJECT, "TEXT");
            alter(database, COLUMN_NAME_TEAM_SIZE, "TEXT");
        }
        return true;
    }

    @Override
    protected Service generateEntity() {
        return new Service();
    }

    @Override
    protected void initValue(Cursor cursor, Service service) {
        service.setExp(CursorUtils.intValue(cursor, COLUMN_NAME_EXP));
        service.setRegions(CursorUtils.arrayValue(cursor, COLUMN_NAME_REGIONS, stringArrayType));
        // Each list column has to be read with the token for its own element type; the wrong token
        // would give lists of the wrong type.
        service.setTreeRegions(CursorUtils.arrayValue(cursor, COLUMN_NAME_TREE_REGIONS, treeMapArrayType));
        service.setDescribe(CursorUtils.stringValue(cursor, COLUMN_NAME_DESCRIBE));
        service.setWorkStatus(CursorUtils.stringValue(cursor, COLUMN_NAME_WORK_STATUS));
        service.setRefreshed(CursorUtils.stringValue(cursor, COLUMN_NAME_REFRESHED));
        service.setSkills(CursorUtils.arrayValue(cursor, COLUMN_NAME_SKILLS, skillArrayType));
        service.setPhoneCount(CursorUtils.intValue(cursor, COLUMN_NAME_PHONE_COUNT));
        service.setOrderCount(CursorUtils.intValue(cursor, COLUMN_NAME_ORDER_COUNT));
        service.setStar(CursorUtils.intValue(cursor, COLUMN_NAME_ORDER_STAR));
        service.setExpectPay(CursorUtils.doubleValue(cursor, COLUMN_NAME_ORDER_EXPECT_PAY));
        service.setPayType(CursorUtils.javaBeanValue(cursor, COLUMN_NAME_ORDER_EXPECT_PAY_TYPE, PayType.class));
        service.setStartWork(CursorUtils.stringValue(cursor, COLUMN_NAME_START_WORK));
        service.setOldBuyer(CursorUtils.stringValue(cursor, COLUMN_NAME_OLD_BUYER));
        service.setOldProjectCase(CursorUtils.stringValue(cursor, COLUMN_NAME_OLD_PROJECT));
        service.setTeamSize(CursorUtils.stringValue(cursor, COLUMN_NAME_TEAM_SIZE));
    }

    @Override
    public void insert(Service service) {
        // Starts with no _id, so the row is stored under a new rowid.
        ContentValues values = new ContentValues();
        insert(service, values);
    }

    /**
     * Puts the given _id first, so the profile is stored under a known id.
     */
    public void insert(Service service, long id) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        insert(service, values);
    }

    /**
     * Shared by both public overloads, so they always write the same column set. It fills every
     * column except _id and then calls replace.
     */
    private void insert(Service service, ContentValues values) {
        values.put(COLUMN_NAME_EXP, service.getExp());
        // Lists are written as text here and parsed on read with the token that initValue uses for
        // the same column.
        values.put(COLUMN_NAME_REGIONS, CursorUtils.arrayToString(service.getRegions()));
        values.put(COLUMN_NAME_TREE_REGIONS, CursorUtils.arrayToString(service.getTreeRegions()));
        values.put(COLUMN_NAME_DESCRIBE, service.getDescribe());
        values.put(COLUMN_NAME_WORK_STATUS, service.getWorkStatus());
        values.put(COLUMN_NAME_REFRESHED, service.getRefreshed());
        values.put(COLUMN_NAME_SKILLS, CursorUtils.arrayToString(service.getSkills()));
        values.put(COLUMN_NAME_PHONE_COUNT, service.getPhoneCount());
        values.put(COLUMN_NAME_ORDER_COUNT, service.getOrderCount());
        values.put(COLUMN_NAME_ORDER_STAR, service.getStar());
        values.put(COLUMN_NAME_ORDER_EXPECT_PAY, service.getExpectPay());
        values.put(COLUMN_NAME_ORDER_EXPECT_PAY_TYPE, CursorUtils.javaBeanToString(service.getPayType()));
        values.put(COLUMN_NAME_START_WORK, service.getStartWork());
        values.put(COLUMN_NAME_OLD_BUYER, service.getOldBuyer());
        values.put(COLUMN_NAME_OLD_PROJECT, service.getOldProjectCase());
        values.put(COLUMN_NAME_TEAM_SIZE, service.getTeamSize());
        replace(values);
    }

    /**
     * Returns null only when the base query gives no cursor; if no row matches "_id=<id>", it
     * returns a new Service with default values.
     */
    public Service query(long id) {
        Selector selector = new Selector();
        selector.setSelection(String.format("%s=%d", COLUMN_NAME_ID, id), null);
        Cursor cursor = query(selector);
        if (cursor == null)
            return null;
        Service service = new Service();
        // Only the first row is read, since the primary key allows at most one match.
        if (cursor.moveToFirst())
            initValue(cursor, service);
        cursor.close();
        return service;
    }
}
