/*
 * Keeps a window of at most peepMax key-value pairs in a Pipeline, covering positions start to
 * start+peepMax-1, while a pluggable Cache holds the rest and supplies the total count. Reading
 * outside the window shifts it: reads at or before start move it back to begin at half the
 * position, and reads past its end move it forward. Pairs pushed out are passed to notifyLeave and
 * handed to the Cache with their new positions. The cache field must be set before getCount,
 * addValue or any window shift runs.
 */
package com.meltavio.framework.object.cache;

import android.support.annotation.NonNull;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * 在缓存之上维护一个固定长度的窗口, 窗口外的数据交给 Cache
 * @param <Key> 键类型
 * @param <Value> 值类型
 */
public class PeepPool<Key, Value> {


    /**
     * out receives pairs that leave or bypass the window, together with their target position;
     * count supplies the size the pool reports. PeepPool itself never calls entry.
     */
    public static abstract class Cache<Key, Value> {

        protected abstract void out(Key key, Value value, int position);

        protected abstract void out(List<Pair<Key, Value>> values, int position, int length);

        protected abstract int count();

        protected abstract void entry(Key key, Value value);

    }


    /**
     * Absolute position of the window's first pair; Pipeline index i holds position start+i.
     */
    private int start = 0;
    private final int peepMax;
    private final Pipeline<Pair<Key, Value>> values;

    Cache<Key, Value> cache;

    public PeepPool(int peepMax) {
        this.peepMax = peepMax;
        values = new Pipeline<Pair<Key, Value>>(peepMax);
    }

    public PeepPool() {
        this(200);
    }

    public int getCount() {
        return cache.count();
    }

    public void clear() {
    }
    Value valueAt(int position){
        trimValue(position);
        // Converts the absolute position to a window index after any shift; an index the Pipeline
        // lacks yields null.
        Pair<Key, Value> pair = values.valueAt(position-start);
        return pair == null ? null : pair.second;
    }

    protected void notifyEntry(Pair<Key,Value> value){

    }
    protected void notifyLeave(Pair<Key,Value> value){
    }

    private void trimValue(int position) {
        if (start >= position) {
            fist(position);
        }
        if (position >= start + peepMax) {
            last(position);
        }

    }

    private void fist(int position) {
        // Example: start 100, position 80 gives t 40, so positions 40 up to 100 are fetched and
        // put in front. Overflow cut from the back goes to the cache from position 240 onward, and
        // start becomes 40.
        int t = position / 2;
        t = Math.max(0, t);
        if (t > start) {
           throw new IllegalArgumentException("error call fast method ");
        }
        ArrayList<Pair<Key, Value>> ts = get(t,start);//从缓存里获取
        ArrayList<Pair<Key, Value>> values2 = values.in(ts,true);
        for(Pair<Key,Value>  value : values2){
            notifyLeave(value);
        }
        cache.out(values2,t + peepMax,values2.size());
        start = t;
    }

    private void last(int position) {
        // New end is 1.5 × position. Example: peepMax 200, position 300 gives t 450, loading from
        // start + 200 up to 450 at the back. start then becomes 250.
        int t = position * 3 / 2;
        t = Math.max(0, t);
        if (t < start + peepMax) {
            throw new IllegalArgumentException("error call last method ");
        }
        ArrayList<Pair<Key, Value>> ts = get(start + peepMax,t);//从缓存里获取
        ArrayList<Pair<Key, Value>> values2 = values.in(ts,false);
        for(Pair<Key,Value>  value : values2){
            notifyLeave(value);
        }
        // Pairs cut from the front of the window go back to the cache starting at the old start.
        cache.out(values2,start,values2.size());
        start = t-peepMax;
    }

    protected void trimValue() {

    }

    protected ArrayList<Pair<Key, Value>> get(int start, int end) {
        return new ArrayList<>();
    }

    private boolean ensureWithOut(int position) {
        // True when the position lies outside start..start+peepMax-1.
        return position < start || position >= start + peepMax;
    }

    private void appendValue(Pair<Key, Value> value, int position) {
        ArrayList<Pair<Key, Value>> paiList = new ArrayList<>();
        paiList.add(value);
        // Inserting may overflow the window; overflow is cut from the back and goes to the cache
        // from start+peepMax onward.
        List<Pair<Key, Value>> evicted = values.push(paiList, position - start, true);
        cache.out(evicted, start + peepMax, evicted.size());
    }


    public void addValue(@NonNull Key key, @NonNull Value value, int position) {

        // Positions are clamped to 0..count, so a position at or past count becomes an append.
        if (position < 0) position = 0;
        int count = getCount();
        if (position > count) position = count;

        if (ensureWithOut(position)) {
            cache.out(key, value, position);
        } else {
            Pair<Key, Value> pair = new Pair<>(key, value);
            appendValue(pair, position);
        }
    }

    public void addValue(@NonNull Key key, @NonNull Value value) {
        // Appends at the end, using the cache's count as the position.
        int count = getCount();
        addValue(key, value, count);


    }
}
