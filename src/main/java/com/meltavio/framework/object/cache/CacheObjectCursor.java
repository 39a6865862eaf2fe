/*
 * Exposes the values of an ObjectPool through the AbsObjectCursor interface, reading by position
 * from whichever container the pool uses. moveToPosition clamps positions outside 0..count-1 to -1
 * or count and succeeds only when the pool returns a non-null value there. getObject then reads at
 * the stored position. Closing the cursor empties the shared pool before the base close runs.
 */
package com.meltavio.framework.object.cache;

import com.meltavio.framework.object.AbsObjectCursor;

public class CacheObjectCursor<T> extends AbsObjectCursor<T> {

    ObjectPool<?, T> objectPool;

    public CacheObjectCursor(ObjectPool<?, T> objectPool) {
        super();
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

    @Override
    public boolean moveToPosition(int position) {
        boolean moved = false;
        if (objectPool != null) {
            int count = getCount();
            if (position >= count) {
                mPos = count;
            } else if (position < 0) {
                mPos = -1;
            } else if (position == mPos) {
                // Staying on the current position succeeds without querying the pool.
                moved = true;
            } else {
                T temp = objectPool.valueAt(position);
                if (temp != null) {
                    mPos = position;
                    moved = true;
                } else {
                    mPos = -1;
                }
            }
        }
        return moved;
    }

    @Override
    public boolean isAll() {
        return true;
    }

    @Override
    public void close() {
        if (objectPool != null) {
            objectPool.clear();
        }
        super.close();
    }
}
