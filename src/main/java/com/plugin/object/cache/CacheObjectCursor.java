/*
 * Cursor over an in-memory ObjectPool that reads objects at the inherited position mPos and always
 * reports the whole result as loaded.
 */
package com.plugin.object.cache;

import com.plugin.object.AbsObjectCursor;

public class CacheObjectCursor<T> extends AbsObjectCursor<T> {

    ObjectPool<?, T> objectPool;

    public CacheObjectCursor(ObjectPool<?, T> objectPool) {
        this.objectPool = objectPool;
    }

    @Override
    public T getObject() {
        return objectPool.valueAt(mPos);
    }

    @Override
    public int getCount() {
        return objectPool != null ? objectPool.getCount() : 0;
    }

    /**
     * Out-of-range positions clamp mPos to count or to -1 and return false, so count 3 and
     * position 5 leave mPos at 3; a null slot also resets mPos to -1.
     */
    @Override
    public boolean moveToPosition(int position) {
        if (objectPool != null) {
            int count = getCount();
            if (position >= count) {
                mPos = count;
                return false;
            }

            if (position < 0) {
                mPos = -1;
                return false;
            }

            if (position == mPos) {
                return true;
            }

            if (objectPool.valueAt(position) != null) {
                mPos = position;
                return true;
            } else {
                mPos = -1;
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean isAll() {
        return true;
    }

    /**
     * Closing empties the pool itself, so any other holder of the same pool sees it empty.
     */
    @Override
    public void close() {
        if (objectPool != null) {
            objectPool.clear();
        }
        super.close();
    }
}
