/*
 * Keeps values in one of two lazily created stores chosen by key type and exposes them by index
 * for cursors. Every read and write of a store happens under one shared lock. Counting and index
 * access consult the long-keyed store first, so once it exists callers see only its entries.
 */
package com.plugin.object.cache;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.LongSparseArray;

import java.util.Collection;

/**
 * 对象池：Long类型的key存放在LongSparseArray中，其他类型的key存放在ArrayMap中
 */
public class ObjectPool<K, T> {

    private final Object lock = new Object();
    private LongSparseArray<T> longSparseArray;
    private ArrayMap<K, T> map;

    /**
     * Once the long-keyed store exists its size alone is returned, even if the map also holds
     * entries; with neither store the count is 0.
     */
    int getCount() {
        if (longSparseArray != null) {
            return getLongSparseCount();
        } else if (map != null) {
            return getMapCount();
        } else {
            return 0;
        }
    }

    /**
     * The key must not be null, because a non-Long key is examined through getClass; a Long key
     * replaces any earlier value stored under the same key.
     */
    public void put(K key, T object) {
        if (key instanceof Long || key.getClass() == long.class) {
            ensureLongSparse();
            putLongSparse((Long) key, object);
        } else {
            ensureMap();
            putMap(key, object);
        }
    }

    /**
     * Out-of-range indexes yield null instead of throwing; index order is the store's own, which
     * is ascending key order for the long-keyed store.
     */
    public T valueAt(int index) {
        if (longSparseArray != null) {
            return longSparseValueAt(index);
        }

        if (map != null) {
            return mapValueAt(index);
        }

        return null;
    }

    /**
     * A Long key removes nothing if the long-keyed store was never created; other keys create the
     * map if it is absent.
     */
    public boolean delete(K key) {
        if (key instanceof Long || key.getClass() == long.class) {
            return longSparseArray != null && longSparseDelete((Long) key);
        } else {
            ensureMap();
            return mapDelete(key);
        }
    }

    public boolean deleteValue(T object) {
        boolean del = false;
        if (longSparseArray != null) {
            synchronized (lock) {
                int index = longSparseArray.indexOfValue(object);
                if (index >= 0) {
                    longSparseArray.removeAt(index);
                    del = true;
                }
            }
        }
        if (map != null) {
            synchronized (lock) {
                Collection<T> collection = map.values();
                // The remove call comes first so it still runs when the long store already removed
                // a match; the result is true if either store removed one occurrence.
                del = collection.remove(object) || del;
            }
        }
        return del;
    }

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

    private boolean longSparseDelete(long key) {
        synchronized (lock) {
            try {
                // remove gives no result, so presence is checked first to report whether anything
                // was deleted; any exception is logged and reported as false.
                if (longSparseArray.indexOfKey(key) < 0) {
                    return false;
                }
                longSparseArray.remove(key);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Success is judged by the removed value, so an entry stored with a null value is removed but
     * reported as false.
     */
    private boolean mapDelete(K key) {
        synchronized (lock) {
            T o = map.remove(key);
            return o != null;
        }
    }

    private T mapValueAt(int index) {
        synchronized (lock) {
            return (index < 0 || index >= map.size()) ? null : map.valueAt(index);
        }
    }

    private T longSparseValueAt(int index) {
        synchronized (lock) {
            return (index < 0 || index >= longSparseArray.size()) ? null : longSparseArray.valueAt(index);
        }
    }

    /**
     * Stores are created lazily, only by put, or by delete for the map.
     */
    private void ensureLongSparse() {
        // The recheck under the lock keeps two racing callers from each creating a store.
        if (longSparseArray == null) {
            synchronized (lock) {
                if (longSparseArray == null) {
                    longSparseArray = new LongSparseArray<>();
                }
            }
        }
    }

    private void ensureMap() {
        if (map == null) {
            synchronized (lock) {
                if (map == null) {
                    map = new ArrayMap<>();
                }
            }
        }
    }

    private void putLongSparse(Long key, T object) {
        synchronized (lock) {
            longSparseArray.put(key, object);
        }
    }

    private void putMap(K key, T object) {
        synchronized (lock) {
            map.put(key, object);
        }
    }

    private int getLongSparseCount() {
        synchronized (lock) {
            return longSparseArray.size();
        }
    }

    private int getMapCount() {
        synchronized (lock) {
            return map.size();
        }
    }
}
