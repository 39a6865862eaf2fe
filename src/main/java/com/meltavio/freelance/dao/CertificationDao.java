/*
 * Maps Certification objects to rows of a SQLite table through the EntityDao base. createTable and
 * upgradeTo define the schema, the two insert overloads write rows through replace, and
 * query(long) reads one row back with initValue. Each of the personal, company and skill
 * certifications has an INTEGER flag and a state. Personal and skill also have opinion text, and
 * skill has a type. The opinion columns come from the version 4 upgrade step, not from
 * createTable.
 */
package com.meltavio.freelance.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltavio.freelance.dao.base.CursorUtils;
import com.meltavio.freelance.dao.base.EntityDao;
import com.meltavio.freelance.domain.Certification;

/**
 * Stores one certification row per id, in table com_meltavio_user_certify. Access it through the single
 * shared instance.
 */
public class CertificationDao extends EntityDao<Certification> {
    private static final String COLUMN_NAME_ID = "_id";
    private static final String COLUMN_NAME_PERSONAL = "personal";
    private static final String COLUMN_NAME_PERSONAL_STATE = "personalState";
    private static final String COLUMN_NAME_PERSONAL_OPINION = "personalOpinion";
    private static final String COLUMN_NAME_COMPANY = "company";
    private static final String COLUMN_NAME_COMPANY_STATE = "companyState";
    private static final String COLUMN_NAME_SKILL = "skill";
    private static final String COLUMN_NAME_SKILL_STATE = "skillState";
    private static final String COLUMN_NAME_SKILL_TYPE = "skillType";
    private static final String COLUMN_NAME_SKILL_OPINION = "skillOpinion";

    /**
     * Created eagerly; the private constructor fixes the table name, so this instance is the only
     * one.
     */
    private static CertificationDao instance = new CertificationDao("com_meltavio_user_certify");

    public static CertificationDao getInstance() {
        return instance;
    }

    private CertificationDao(String tableName) {
        super(tableName);
    }

    @Override
    public boolean createTable(SQLiteDatabase database) {
        // Here ContentValues maps each column name to its SQL type, which the base createTable
        // turns into the table definition.
        ContentValues values = new ContentValues();
        // An INTEGER PRIMARY KEY column becomes SQLite's rowid, so a row written without _id gets
        // the next rowid.
        values.put(COLUMN_NAME_ID, "INTEGER PRIMARY KEY");
        values.put(COLUMN_NAME_PERSONAL, "INTEGER");
        values.put(COLUMN_NAME_PERSONAL_STATE, "INTEGER");
        values.put(COLUMN_NAME_COMPANY, "INTEGER");
        values.put(COLUMN_NAME_COMPANY_STATE, "INTEGER");
        values.put(COLUMN_NAME_SKILL, "INTEGER");
        values.put(COLUMN_NAME_SKILL_STATE, "INTEGER");
        values.put(COLUMN_NAME_SKILL_TYPE, "INTEGER");
        return createTable(database, values);
    }

    @Override
    public boolean upgradeTo(SQLiteDatabase database, int version) {
        // Only versions 1 and 4 change this table; any other version returns true and does
        // nothing.
        if (version == 1)
            createTable(database);
        if (version == 4) {
            alter(database, COLUMN_NAME_PERSONAL_OPINION, "TEXT");
            alter(database, COLUMN_NAME_SKILL_OPINION, "TEXT");
        }
        return true;
    }

    @Override
    protected Certification generateEntity() {
        return new Certification();
    }

    @Override
    protected void initValue(Cursor cursor, Certification entity) {
        // The flags were written as Boolean values, which SQLite stores as 1 or 0, and
        // booleanValue reads them back from those INTEGER columns.
        entity.setPersonal(CursorUtils.booleanValue(cursor, COLUMN_NAME_PERSONAL));
        entity.setPersonalState(CursorUtils.intValue(cursor, COLUMN_NAME_PERSONAL_STATE));
        entity.setPersonalOpinion(CursorUtils.stringValue(cursor, COLUMN_NAME_PERSONAL_OPINION));
        entity.setCompany(CursorUtils.booleanValue(cursor, COLUMN_NAME_COMPANY));
        entity.setCompanyState(CursorUtils.intValue(cursor, COLUMN_NAME_COMPANY_STATE));
        entity.setSkill(CursorUtils.booleanValue(cursor, COLUMN_NAME_SKILL));
        entity.setSkillState(CursorUtils.intValue(cursor, COLUMN_NAME_SKILL_STATE));
        entity.setSkillType(CursorUtils.intValue(cursor, COLUMN_NAME_SKILL_TYPE));
        entity.setSkillOpinion(CursorUtils.stringValue(cursor, COLUMN_NAME_SKILL_OPINION));
    }

    @Override
    public void insert(Certification certification) {
        // No _id is put, so the row is stored under a new rowid.
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_PERSONAL, certification.isPersonal());
        values.put(COLUMN_NAME_PERSONAL_STATE, certification.getPersonalState());
        values.put(COLUMN_NAME_PERSONAL_OPINION, certification.getPersonalOpinion());
        values.put(COLUMN_NAME_COMPANY, certification.isCompany());
        values.put(COLUMN_NAME_COMPANY_STATE, certification.getCompanyState());
        values.put(COLUMN_NAME_SKILL, certification.isSkill());
        values.put(COLUMN_NAME_SKILL_STATE, certification.getSkillState());
        values.put(COLUMN_NAME_SKILL_TYPE, certification.getSkillType());
        values.put(COLUMN_NAME_SKILL_OPINION, certification.getSkillOpinion());
        replace(values);
    }

    /**
     * Writes the same columns as insert(Certification) plus the given _id, which lets a
     * certification be stored under a known id.
     */
    public void insert(Certification certification, long id) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_PERSONAL, certification.isPersonal());
        values.put(COLUMN_NAME_PERSONAL_STATE, certification.getPersonalState());
        values.put(COLUMN_NAME_PERSONAL_OPINION, certification.getPersonalOpinion());
        values.put(COLUMN_NAME_COMPANY, certification.isCompany());
        values.put(COLUMN_NAME_COMPANY_STATE, certification.getCompanyState());
        values.put(COLUMN_NAME_SKILL, certification.isSkill());
        values.put(COLUMN_NAME_SKILL_STATE, certification.getSkillState());
        values.put(COLUMN_NAME_SKILL_TYPE, certification.getSkillType());
        values.put(COLUMN_NAME_SKILL_OPINION, certification.getSkillOpinion());
        replace(values);
    }

    /**
     * Returns null only when the base query gives no cursor; if no row matches, it returns a new
     * Certification with default values. For example, query(7) selects "_id=7".
     */
    public Certification query(long id) {
        Selector selector = new Selector();
        selector.setSelection(String.format("%s=%d", COLUMN_NAME_ID, id), null);
        Cursor cursor = query(selector);
        if (cursor == null)
            return null;
        Certification certification = new Certification();
        // Only the first row is read, and since _id is the primary key at most one row matches.
        if (cursor.moveToFirst())
            initValue(cursor, certification);
        cursor.close();
        return certification;
    }
}
