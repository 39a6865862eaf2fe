/*
 * Scopes finds and inserts to one process-wide user id that initUserId must set first. Until then
 * find returns null and insert returns -1 without calling SessionFactory.
 */
package com.plugin.object;

import com.plugin.object.sql.NormalSelector;
import com.plugin.object.sql.SessionFactory;

public class UserEntityDao {

    private static long uid;

    public static void initUserId(long userId) {

        uid = userId;

    }

    public static <T extends UserEntity> T find(Class<T> cls) {

        T object = null;

        if (uid != 0) {

            NormalSelector selector = new NormalSelector();

            // e.g. after initUserId(7) the clause is uid=7.
            selector.where(String.format("uid=%d", uid));

            object = SessionFactory.find(cls, selector);

        }

        return object;

    }

    public static <T extends UserEntity> long insert(T entity) {

        if (uid == 0) return -1;

        // Overwrites any userId already on the entity with the stored one.
        entity.userId = uid;

        return SessionFactory.insert(entity, null);

    }

}
