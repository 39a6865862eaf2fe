package com.plugin.object.sql;

import android.database.sqlite.SQLiteDatabase;

import com.plugin.object.ObjectCursor;

import java.util.List;

/**
 * Operations on a mapped table. SessionFactory picks the implementation from the table type.
 * Inserts replace rows with a conflicting key and return the row id, or -1 on failure.
 */
public interface Session {
    /**
     * 建表
     */
    boolean createTable(SQLiteDatabase db, Table table);

    /***
     * delete table object
     */
    boolean delete(SQLiteDatabase db, Table table, Selector selector);

    /***
     * replace table object
     */
    <T> long insert(SQLiteDatabase db, Table table, T t, Selector selector);

    /***
     * replace table object
     */
    <T> boolean insert(SQLiteDatabase db, Table table, List<T> t,
                       Selector selector);

    /***
     * find table object
     */
    <T> T findObject(SQLiteDatabase db, Table table, Selector selector);

    /***
     * find table object
     */
    <T> List<T> findAll(SQLiteDatabase db, Table table, Selector selector);

    /***
     * find table object
     */
    <T> ObjectCursor<T> findCursor(SQLiteDatabase db, Table table,
                                   Selector selector);

}
