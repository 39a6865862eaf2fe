/*
 * A CacheObjectCursor whose isAll answer can be set instead of being fixed at true; it starts as
 * true and changes only through setAll.
 */
package com.meltavio.framework.object.cache;

public class NetCacheObjectCursor<T> extends CacheObjectCursor<T> {

    private boolean all = true;

    public NetCacheObjectCursor(ObjectPool<?, T> objectPool) {
        super(objectPool);
    }

    @Override
    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }
}
