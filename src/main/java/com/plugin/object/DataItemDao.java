/*
 * Static helpers that filter an entity class by a group number, building a NormalSelector with a
 * group where clause and handing it to SessionFactory to list rows, open a cursor, or insert a
 * list.
 */
package com.plugin.object;

import com.plugin.object.sql.NormalSelector;
import com.plugin.object.sql.SessionFactory;

import java.util.List;

public class DataItemDao {

	public static <T extends DataItem> List<T> findAll(Class<T> cls, int group) {

		NormalSelector selector = new NormalSelector();

		// %d formats the int directly; e.g. group 3 gives the clause group=3.
		selector.where(String.format("group=%d", group));

		return SessionFactory.findAll(cls, selector);

	}

	public static <T extends DataItem> ObjectCursor<T> findCursor(Class<T> cls, int group) {

		NormalSelector selector = new NormalSelector();

		selector.where(String.format("group=%d", group));

		return SessionFactory.findCursor(cls, selector);

	}

	public static <T extends LongEntity> boolean insert(List<T> list, int group) {

		NormalSelector selector = new NormalSelector();

		selector.where(String.format("group=%d", group));

		// The same group selector is passed along with the list, and SessionFactory's boolean is
		// returned as is.
		return SessionFactory.insert(list, selector);

	}

}
