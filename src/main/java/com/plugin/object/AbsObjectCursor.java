package com.plugin.object;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Position handling and observers shared by the object cursors. Subclasses keep mPos in step with
 * moveToPosition.
 */
public abstract class AbsObjectCursor<T> implements ObjectCursor<T> {
    protected int mPos = -1;
    private final DataSetObservable mObservable = new DataSetObservable();

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToNext() {
        return moveToPosition(mPos + 1);
    }

    /**
     * The adapter that shares this cursor is told here, so callers never notify it themselves.
     */
    @Override
    public void requery() {
        mObservable.notifyChanged();
    }

    /**
     * Observers are told the data is gone, as android.database.Cursor does on close.
     */
    @Override
    public void close() {
        mObservable.notifyInvalidated();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
