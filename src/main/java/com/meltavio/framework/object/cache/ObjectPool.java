/*
 * Stores values by key in one of two Android support containers: Long keys go to a
 * LongSparseArray, other keys to an ArrayMap, each created lazily on first use. Positional reads
 * and counts use the sparse array whenever it exists and fall back to the map. A pool holding both
 * key kinds therefore exposes only its Long-keyed entries by position. Every read or write of
 * container contents runs under one private lock, and entries leave only through delete,
 * deleteValue or clear.
 */
package com.meltavio.framework.object.cache;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.LongSparseArray;

import java.util.Collection;

public class ObjectPool<K,T> {


    private final Object lock = new Object();

    //仅仅支持无回收机制 只有显式删除掉才能删除
    private LongSparseArray<T> longSparseArray;
    private ArrayMap<K, T> map;


    public void put(K id, T object) {
        // A boxed Long key routes to the sparse array; id must not be null, because the getClass
        // call would throw.
        if (id instanceof Long || id.getClass() == long.class) {
            ensureLongSparse();
            putLongSparse((Long) id, object);
        } else {
            ensureMap();
            putMap(id, object);
        }
    }

    public T valueAt(int position){
        // The container choice matches getCount, so cursor positions and reads refer to the same
        // container; out-of-range positions or no container at all give null.
        return longSparseArray != null ? longSparseValueAt(position) : map != null ? mapValueAt(position) : null;
    }
    public boolean delete(K t) {
        boolean result;
        if (t instanceof Long || t.getClass() == long.class) {
            // Nothing is removed if the sparse array was never created. longSparseDelete reports
            // true only if the key was present.
            result = longSparseArray != null && longSparseDelete((Long) t);
        } else {
            // For non-Long keys the map is created if absent, so deleting from a fresh pool
            // removes nothing and returns false.
            ensureMap();
            result = mapDelete(t);
        }
        return result;
    }
    /**
     * Removes at most one matching entry from each container. The returned flag is true if either
     * container removed an entry.
     */
    public boolean deleteValue(T value) {
        boolean result = false;
        if (longSparseArray != null) {
            synchronized (lock) {
                int pos = longSparseArray.indexOfValue(value);
                if (pos >= 0) {
                    longSparseArray.removeAt(pos);
                    result = true;
                }
            }
        }
        if (map != null) {
            synchronized (lock) {
                Collection<T> ts = map.values();
                // Evaluating the removal before `|| result` keeps the map removal running even
                // when the sparse array already matched.
                result = ts.remove(value) || result;
            }
        }
        return result;
    }
    int getCount(){
        // An empty pool with neither container reports 0, which makes a cursor over it see no
        // entries.
        return longSparseArray != null ? getLongSparseCount() : map != null ? getMapCount() : 0;
    }
    /**
     * Removes all key-value mappings.
     */
    public void clear() {
        if (longSparseArray != null) {
            synchronized (lock) {
                longSparseArray.clear();
            }
        }
        if (map != null) {
            synchronized (lock) {
                map.clear();
            }
        }
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    private boolean longSparseDelete(long key) {
        boolean ret = false;
        synchronized (lock) {
            try {
                // Returns false if the key is absent or removal throws.
                if (longSparseArray.indexOfKey(key) >= 0) {
                    longSparseArray.remove(key);
                    ret = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    private boolean mapDelete(K key) {
        boolean ret = false;
        synchronized (lock) {
            // A removed mapping counts as deleted only if its value was non-null.
            T t = map.remove(key);
            ret = t != null;
        }
        return ret;
    }

    private T mapValueAt(int position) {
        T t = null;
        synchronized (lock) {
            // Positions outside 0..size-1 return null instead of reaching valueAt.
            if(0 <= position && position < map.size())
                t = map.valueAt(position);
        }
        return t;
    }

    private T longSparseValueAt(int position) {
        T t = null;
        synchronized (lock) {
            if(0 <= position && position < longSparseArray.size())
                t = longSparseArray.valueAt(position);
        }
        return t;
    }

    private void ensureLongSparse() {
        // Double-checked creation: the outer test skips the lock once the container exists, and
        // the inner test stops two threads from each creating one.
        if (longSparseArray == null) {
            synchronized (lock) {
                if (longSparseArray == null) {
                    longSparseArray = new LongSparseArray<T>();
                }
            }
        }
    }

    private void ensureMap() {
        if (map == null) {
            synchronized (lock) {
                if (map == null) {
                    map = new ArrayMap<K, T>();
                }
            }
        }
    }

    private void putLongSparse(Long id, T object) {
        synchronized (lock) {
            longSparseArray.put(id, object);
        }
    }

    private void putMap(K id, T object) {
        synchronized (lock) {
            map.put(id, object);
        }
    }

    private int getLongSparseCount() {
        int count = 0;
        synchronized (lock) {
            count = longSparseArray.size();
        }
        return count;
    }

    private int getMapCount() {
        int count = 0;
        synchronized (lock) {
            count = map.size();
        }
        return count;
    }
}
