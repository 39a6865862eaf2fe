/*
 * Process-wide entry point: static calls map an object's class to a cached Table, choose the
 * session matching the table's type, and run the request on the single stored database.
 * initDatabase must run before registerTable, and registerTable is the only path that issues
 * CREATE TABLE. Tables are cached on first lookup, so a class first reached through insert or find
 * is never created later. Table lookup and building share one lock.
 */
package com.plugin.object.sql;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.ArrayMap;

import com.plugin.object.ObjectCursor;

import java.util.List;
import java.util.Map;

public class SessionFactory {
    private final Object lock = new Object();
    /**
     * Static cache keyed by canonical class name; entries are never removed.
     */
    private static Map<String, Table> tables = new ArrayMap<>();
    private static SessionFactory factory = new SessionFactory();

    /***
     * keep default db
     */
    SQLiteDatabase db;

    /***
     * keep default userId
     */
    long userId;

    private Session normalSession = new NormalSession();
    private Session catalogSession = new DataCatalogSession();

    private SessionFactory() {
    }

    public static SessionFactory getInstance() {
        return factory;
    }

    /***
     * db must be set before tables are registered
     */
    public static void initDatabase(SQLiteDatabase db) {
        factory.db = db;
    }

    /**
     * Does nothing until a database is set, and runs no CREATE TABLE if the class's table is
     * already cached.
     */
    public void registerTable(Class<?> cls) {
        if (db != null) {
            getTable(cls, true);
        }
    }

    /**
     * Type 2 selects the catalog session; any other value falls back to the normal one.
     */
    Session getSession(short type) {
        switch (type) {
            case 2:
                return catalogSession;
            default:
                return normalSession;
        }
    }

    public static <T> boolean insert(List<T> list, Selector selector) {
        boolean result = false;
        if (list != null) {
            // A null list gives false; an empty list gives true without any database work.
            if (list.size() == 0) {
                result = true;
            } else {
                // The table comes from the first element's class, so every element is treated as
                // that class.
                T t = list.get(0);

                Table table = factory.getTable(t.getClass());
                if (table != null) {
                    Session session = factory.getSession(table.getType());
                    result = session.insert(factory.db, table, list, selector);
                }
            }
        }
        return result;
    }

    /**
     * A null object or a missing table gives -1.
     */
    public static <T> long insert(T t, Selector selector) {
        long result = -1;
        if (t != null) {
            Table table = factory.getTable(t.getClass());
            if (table != null) {
                Session session = factory.getSession(table.getType());
                result = session.insert(factory.db, table, t, selector);
            }
        }
        return result;
    }

    public static boolean delete(Class<?> cls, Selector selector) {
        Table table = factory.getTable(cls);
        if (table == null) {
            return false;
        } else {
            Session session = factory.getSession(table.getType());
            return session.delete(factory.db, table, selector);
        }
    }

    /**
     * Returns the first matching row, or null when there is none.
     */
    public static <T> T find(Class<T> cls, Selector selector) {
        Table table = factory.getTable(cls);
        if (table == null) {
            return null;
        } else {
            Session session = factory.getSession(table.getType());
            return session.findObject(factory.db, table, selector);
        }
    }

    public static <T> List<T> findAll(Class<T> cls, Selector selector) {
        SessionFactory sessionFactory = SessionFactory.getInstance();
        Table table = sessionFactory.getTable(cls);
        if (table == null) {
            return null;
        } else {
            Session session = sessionFactory.getSession(table.getType());
            return session.findAll(sessionFactory.db, table, selector);
        }
    }

    public static <T> ObjectCursor<T> findCursor(Class<T> cls, Selector selector) {
        Table table = factory.getTable(cls);
        if (table == null) {
            return null;
        } else {
            Session session = factory.getSession(table.getType());
            return session.findCursor(factory.db, table, selector);
        }
    }

    private Table getTable(Class<?> cls) {
        return getTable(cls, false);
    }

    /**
     * Holding the lock across lookup and put stops two threads from building the same table twice.
     * createTable takes the same lock again, which Java monitors allow.
     */
    private Table getTable(Class<?> cls, boolean create) {
        String name = getCanonicalName(cls);
        synchronized (lock) {
            Table table = tables.get(name);
            if (table == null) {
                table = createTable(cls, create);
                tables.put(name, table);
            }
            return table;
        }
    }

    private Table createTable(Class<?> cls, boolean create) {
        Table table = new Table();
        // The builder fills the empty Table from cls; create true also issues CREATE TABLE on the
        // stored db.
        synchronized (lock) {
            table = TableBuilder.builder(cls, table);
        }
        if (create) {
            Session session = getSession(table.getType());
            session.createTable(db, table);
        }
        return table;
    }

    private String getCanonicalName(Class<?> cls) {
        // A null class maps to one fixed fallback key.
        return cls == null ? "com.meltavio.error" : cls.getCanonicalName();
    }
}
