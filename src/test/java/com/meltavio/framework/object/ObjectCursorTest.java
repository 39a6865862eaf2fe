/*
 * A Robolectric test that fills an ObjectPool, requeries a NetCacheObjectCursor over it three
 * times, and checks after each requery the rows it returns, its isAll flag and how many times its
 * registered observer was told the data changed.
 */
package com.meltavio.framework.object;

import android.app.Application;
import android.database.DataSetObserver;

import com.meltavio.framework.object.cache.NetCacheObjectCursor;
import com.meltavio.framework.object.cache.ObjectPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObjectCursorTest {

    private final ObjectPool<Long, String> pool = new ObjectPool<>();
    private final NetCacheObjectCursor<String> cursor = new NetCacheObjectCursor<>(pool);
    private int changes;

    @Test
    public void pagesThroughTheResultAndNotifiesItsAdapterOnRequery() {
        cursor.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes++;
            }
        });

        pool.put(1L, "a");
        pool.put(2L, "b");
        // setAll only sets the flag that isAll reports; each requery fires onChanged exactly once.
        cursor.setAll(false);
        cursor.requery();
        assertEquals(1, changes);
        assertEquals(Arrays.asList("a", "b"), readAll());
        assertFalse(cursor.isAll());

        pool.put(3L, "c");
        cursor.setAll(true);
        cursor.requery();
        assertEquals(2, changes);
        assertEquals(Arrays.asList("a", "b", "c"), readAll());
        assertTrue(cursor.isAll());
        // readAll stops once moveToNext fails, so the cursor is already past the last row.
        assertFalse(cursor.moveToNext());

        // Removing an entry from the pool shows up only after the next requery.
        pool.delete(2L);
        cursor.requery();
        assertEquals(3, changes);
        assertEquals(Arrays.asList("a", "c"), readAll());
    }

    private List<String> readAll() {
        List<String> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                list.add(cursor.getObject());
            } while (cursor.moveToNext());
        }
        // Checks that getCount matches the number of rows actually walked.
        assertEquals(cursor.getCount(), list.size());
        return list;
    }
}
