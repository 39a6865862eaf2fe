/*
 * Static ORM-style entry points for LongEntity types that turn an id or an optional NormalSelector
 * into SessionFactory calls to find, list, open a cursor, insert and delete. Overloads without a
 * selector pass null on to SessionFactory. Id-based find and delete build an _id where clause from
 * the long id.
 */
package com.plugin.object;

import com.plugin.object.sql.NormalSelector;
import com.plugin.object.sql.SessionFactory;

import java.util.List;

/**
 *  @在SQLite操作，还将提供更为面向对象的API调用，实现类似ORM的操作
 */
public class NormalDao {

	public static <T extends LongEntity> T find(Class<T> entity, long id) {

		NormalSelector selector = new NormalSelector();

		// %d takes the long directly; e.g. id 42 gives the clause _id=42.
		selector.where(String.format("_id=%d", id));

		return SessionFactory.find(entity, selector);

	}

	public static <T extends LongEntity> T find(Class<T> entity, NormalSelector selector) {

		return SessionFactory.find(entity, selector);

	}

	public static <T extends LongEntity> List<T> findAll(Class<T> cls) {

		// Same as the selector overload called with null.
		return findAll(cls, null);

	}

	public static <T extends LongEntity> List<T> findAll(Class<T> entity, NormalSelector selector) {

		return SessionFactory.findAll(entity, selector);

	}

	public static <T extends LongEntity> ObjectCursor<T> findCursor(Class<T> entity) {

		return findCursor(entity, null);

	}

	public static <T extends LongEntity> ObjectCursor<T> findCursor(Class<T> cls, NormalSelector selector) {

		return SessionFactory.findCursor(cls, selector);

	}

	public static <T extends LongEntity> long insert(T t) {

		// Passes a null selector and returns SessionFactory's long result unchanged.
		return SessionFactory.insert(t, null);

	}

	public static <T extends LongEntity> boolean insert(List<T> list) {

		return SessionFactory.insert(list, null);

	}

	public static <T extends LongEntity> boolean delete(Class<T> cls, NormalSelector selector) {

		return SessionFactory.delete(cls, selector);

	}

	public static <T extends LongEntity> boolean delete(Class<T> cls) {

		// Same as the selector overload called with null.
		return SessionFactory.delete(cls, null);

	}

	public static <T extends LongEntity> boolean delete(T model) {

		NormalSelector selector = new NormalSelector();

		// The clause uses the model's own id, and the class passed is model.getClass(), its
		// runtime class rather than the declared T.
		selector.where(String.format("_id=%d", model.getId()));

		return SessionFactory.delete(model.getClass(), selector);

	}

}
