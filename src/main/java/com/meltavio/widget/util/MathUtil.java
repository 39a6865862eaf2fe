/*
 * Static helpers that clamp int, float and long values into a closed range, and find whole-number
 * base-2 logarithms by scanning powers of two.
 */
package com.meltavio.widget.util;

/**
 * @ClassName: MathUtil
 */
public class MathUtil {
    public static int clamp(int x, int min, int max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    public static float clamp(float x, float min, float max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    public static long clamp(long x, long min, long max) {
        if (x > max) return max;
        if (x < min) return min;
        return x;
    }

    /**
     * Returns the first i with 2^i >= value, capped at 31; e.g. 5 stops at i=3, since 4 < 5 <= 8.
     */
    public static int ceilLog2(float value) {
        int i = 0;
        for (; i < 31; i++) {
            if ((1 << i) >= value) break;
        }
        return i;
    }

    /**
     * Returns one less than the first i with 2^i > value; e.g. 5 gives 2, and any value below 1
     * gives -1.
     */
    public static int floorLog2(float value) {
        int i = 0;
        for (; i < 31; i++) {
            if ((1 << i) > value) break;
        }
        return i - 1;
    }
}
