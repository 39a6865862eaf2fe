/*
 * Cursor over a PeepPool, built the same way as CacheObjectCursor: moveToPosition clamps
 * out-of-range positions to -1 or count and succeeds only for a non-null value. getObject reads at
 * the stored position and returns null without a pool. isAll always reports false, and closing
 * calls the pool's clear before the base close.
 */
package com.meltavio.framework.object.cache;

import com.meltavio.framework.object.AbsObjectCursor;

/**
 * 在内存里窥探 PeepPool 的游标
 */
public class PeepCursor<T> extends AbsObjectCursor<T> {

    /**
     * No constructor sets this field; until code in the same package assigns it, the cursor
     * reports zero entries and never moves.
     */
    PeepPool<?, T> peepPool;

    @Override
    public int getCount() {
        return peepPool != null ? peepPool.getCount() : 0;
    }

    @Override
    public boolean moveToPosition(int position) {
        boolean moved = false;
        if (peepPool != null) {
            int count = getCount();
            if (position >= count) {
                mPos = count;
            } else if (position < 0) {
                mPos = -1;
            } else if (position == mPos) {
                moved = true;
            } else {
                // Reading through valueAt can shift the pool's window as a side effect.
                T temp = peepPool.valueAt(position);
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
        return false;
    }

    @Override
    public T getObject() {
        return peepPool != null ? peepPool.valueAt(mPos) : null;
    }

    @Override
    public void close() {
        if (peepPool != null) {
            peepPool.clear();
        }
        super.close();
    }
}
