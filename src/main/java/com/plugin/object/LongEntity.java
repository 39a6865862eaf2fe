package com.plugin.object;

import com.plugin.object.annotation.Key;

/**
 * Entity with a long id, stored as the "_id" key column that NormalDao queries by. An id of 0
 * means no real entity.
 */
public class LongEntity {

    @Key(name = "_id")
    protected long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isValue() {
        return id != 0L;
    }
}
