/*
 * Null-tolerant lookups and comparison for LongSparseArray.
 */
package com.meltavio.tool;

import android.support.v4.util.LongSparseArray;

import java.util.Comparator;

public class SparseArrayUtil {
    /**
     * Returns null when the key is absent or the lookup throws, for example on a null array.
     */
    public static <T> T getValue(long id, LongSparseArray<T> selectArray) {
        T value = null;
        try {
            value = selectArray.get(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * An absent key or a null value reads as false.
     */
    public static boolean getBooleanValue(long id, LongSparseArray<Boolean> selectArray) {
        Boolean value = getValue(id, selectArray);
        return value == null ? false : value;
    }

    /**
     * Keys with null values count as absent. The first pass checks every l0 entry against l1, and
     * the second only looks for non-null l1 entries missing from l0: l0 {1:x} and l1 {1:x, 2:y}
     * fail in the second pass.
     */
    public static <T> boolean equals(LongSparseArray<T> l0, LongSparseArray<T> l1, Comparator<T> comparator) {
        if (l0 == l1) {
            return true;
        }

        // As in CollectionUtils.equals, a null comparator means equal once identity has been ruled
        // out.
        if (comparator == null) {
            return true;
        }

        if (l0 == null || l1 == null) return false;

        boolean dif = false;
        final int N = l0.size();
        for (int i = 0; i < N; i++) {
            long key = l0.keyAt(i);
            T a0 = l0.get(key);
            T a1 = l1.get(key);
            if (a0 == a1) {
                continue;
            } else if (a0 == null || a1 == null) {
                dif = true;
                break;
            } else {
                if (comparator.compare(l0.get(key), l1.get(key)) != 0) {
                    dif = true;
                    break;
                }
            }
        }
        if (!dif) {
            final int M = l1.size();
            for (int i = 0; i < M; i++) {
                long key = l1.keyAt(i);
                if (l1.get(key) != null && l0.get(key) == null) {
                    dif = true;
                    break;
                }
            }
        }
        if (dif) return false;
        return true;
    }
}
