/*
 * Cache cursor whose isAll result is set by the caller through setAll and starts as true.
 */
package com.plugin.object.cache;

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
