package com.meltavio.framework.object;

import android.database.DataSetObserver;

/**
 * 对象游标: 按位置读取对象。requery 通知注册的观察者(共享此游标的适配器)数据已变化。
 */
public interface ObjectCursor<T> {
    int getCount();

    boolean moveToPosition(int position);

    boolean moveToFirst();

    boolean moveToNext();

    T getObject();

    /**
     * True when every row is already in the cursor, false while more pages can follow.
     */
    boolean isAll();

    void close();

    void requery();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
