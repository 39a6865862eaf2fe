/*
 * Bounded list of at most length items that accepts insertions at either end or at an index and
 * returns whatever overflows. With fist true, overflow is cut from the back; otherwise it is cut
 * from the front. pop removes an inclusive index range, and valueAt returns null for indexes the
 * list lacks.
 */
package com.meltavio.framework.object.cache;

import java.util.ArrayList;

/**
 * 导管
 */
public class Pipeline<T> {
    private ArrayList<T> values = new ArrayList<T>();
    private final int length;

    public Pipeline(int length) {
        this.length = length;
    }

    public int size() {
        return values.size();
    }

    public T in(T value, boolean fist) {
        T t = null;
        if (fist) {
            values.add(0, value);
            if (values.size() > length) {
                // The list has only grown by one, so at most one item is removed, the one pushed
                // past the limit.
                t = values.remove(length);
            }
        } else {
            values.add(value);
            if (values.size() > length) {
                t = values.remove(0);
            }
        }
        return t;
    }

    public ArrayList<T> in(ArrayList<T> ts, boolean fist) {
        return push(ts, fist ? 0 : values.size(), fist);
    }

    public ArrayList<T> push(ArrayList<T> ts, int position, boolean fist) {
        int size = values.size();
        // position may equal size, which appends after the last item.
        if (position < 0 || position > size) {
            throw new IllegalArgumentException("push index error");
        }
        values.addAll(position, ts);
        size = values.size();
        ArrayList<T> tms;
        // Example: length 3, values [a,b,c], push [x] at 0 with fist true gives [x,a,b,c];
        // removing at index 3 once returns [c].
        if (size > length) {
            int removeCount = size - length;
            tms = new ArrayList<>(removeCount);
            for (int i = 0; i < removeCount; i++) {
                if (fist) {
                    tms.add(values.remove(length));
                } else {
                    tms.add(values.remove(0));
                }
            }
        } else {
            tms = new ArrayList<>();
        }
        return tms;
    }

    public ArrayList<T> pop(int start, int end) {
        if (start > end) {
            throw new IllegalArgumentException("pop indexS < indexE");
        }
        if (start < 0) {
            throw new IllegalArgumentException("pop indexS < 0");
        }
        int size = values.size();
        if (end >= size) {
            throw new IllegalArgumentException("pop indexE > size");
        }
        // Inclusive range: start 2, end 4 removes three items, each taken from index start as the
        // list shifts left.
        int removeCount = end - start + 1;
        ArrayList<T> tms = new ArrayList<>(removeCount);
        for (int i = 0; i < removeCount; i++) {
            tms.add(values.remove(start));
        }
        return tms;
    }

    public T valueAt(int position) {
        T t = null;
        try {
            // An out-of-range index throws here; the exception is printed and null is returned
            // instead.
            t = values.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;

    }

}
