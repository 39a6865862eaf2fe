/*
 * Finds behavior-log rows that still need uploading through a ContentResolver, uploads each one,
 * and writes the result back to its row. A subclass supplies the content Uri, a fresh log object,
 * the observer registration and the upload call. updateLocked queries pending and failed rows,
 * fills a log from each row through the LogReader, and sends it only while on Wi-Fi. The logs map,
 * keyed by row _id, holds uploads still in flight so that later passes skip them.
 * BehaviorContentObserver forwards content changes to the OnChangeListener, which can then start
 * another pass.
 */
package com.meltavio.freelance.behavior;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.util.ArrayMap;

import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.behavior.domain.BaseLog;
import com.meltavio.freelance.net.entity.ResponseDTO;
import com.plugin.util.NetWorkUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

abstract class UploadThread<T extends BaseLog> {
    /**
     * The thread argument comes from a weak reference, so it can be null once the thread is no
     * longer strongly reachable.
     */
    public interface OnChangeListener {
        void onChange(final UploadThread<?> thread);
    }

    protected final Context context;
    /**
     * An entry is added just before uploadLog and removed in either callback, so the row is
     * skipped by updateLocked until its result has been written.
     */
    protected final Map<Long, T> logs = new ArrayMap<>();
    private final LogReader<T> reader;
    private BehaviorContentObserver<T> observer;

    UploadThread(Context context, LogReader<T> reader, Handler handler, OnChangeListener listener) {
        this.context = context;
        this.reader = reader;
        // One observer instance serves both register and unregister, so the two calls act on the
        // same object.
        observer = new BehaviorContentObserver<>(handler, this, listener);
    }

    static class BehaviorContentObserver<T extends BaseLog> extends ContentObserver {
        /**
         * Held weakly so that a registered observer does not keep the thread alive.
         */
        private final WeakReference<UploadThread<T>> reference;
        private final OnChangeListener listener;

        private BehaviorContentObserver(Handler handler, UploadThread<T> thread, OnChangeListener listener) {
            super(handler);
            reference = new WeakReference<>(thread);
            this.listener = listener;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Changes are dropped when there is no listener, and selfChange is ignored.
            if (listener != null)
                listener.onChange(reference.get());
        }
    }

    public void registerContentObserver(ContentResolver resolver) {
        registerContentObserver(resolver, observer);
    }

    protected abstract T generateLog();

    protected abstract void registerContentObserver(ContentResolver resolver, ContentObserver observer);

    protected abstract Uri getContentUrl();

    public void unregisterContentObserver(ContentResolver resolver) {
        resolver.unregisterContentObserver(observer);
    }

    public boolean updateLocked(final ContentResolver resolver) {
        if (reader == null)
            return false;
        // The selection formats to "upload_state in (3,0)", so rows that were never sent and rows
        // that failed are both retried on each pass.
        final Uri uri = getContentUrl();
        // upload states: 0 = not uploaded, 2 = uploaded, 3 = upload failed
        Cursor cursor = resolver.query(uri,
                null,
                String.format("%s in (%d,%d)", "upload_state", 3, 0),
                null,
                null);
        if (cursor == null)
            return false;
        // getColumnIndexOrThrow throws IllegalArgumentException if the row has no _id column.
        final int idColumnIndex = cursor.getColumnIndexOrThrow("_id");
        while (cursor.moveToNext()) {
            long id = cursor.getLong(idColumnIndex);
            T log = logs.get(id);
            if (log != null)
                continue;
            // A subclass can return null here to skip the row.
            log = generateLog();
            if (log == null)
                continue;
            reader.updateFromDatabase(cursor, log);
            // A second check after the row is read, apart from the query filter.
            if (log.getUploadState() == 2)
                continue;
            // only upload over Wi-Fi
            if (NetWorkUtils.getInstance(context).getConnectState() != NetWorkUtils.NetWorkState.WIFI)
                continue;
            // The Wi-Fi check runs for each row before this put, so rows met while off Wi-Fi are
            // not held and come back on a later query.
            logs.put(id, log);
            // The callbacks capture id and uri; marking a failure with 3 keeps the row inside the
            // query filter for the next pass.
            uploadLog(log, new Callback<ResponseDTO>() {
                @Override
                public void onSuccess(ResponseDTO result) {
                    logs.remove(id);
                    ContentResolver resolver = context.getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("upload_state", 2);
                    // For id 42 the where clause becomes "_id=42", so only that row changes.
                    resolver.update(uri, values, String.format("%s=%d", "_id", id), null);
                }

                @Override
                public void onError(int status, String msg) {
                    logs.remove(id);
                    ContentResolver resolver = context.getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("upload_state", 3);
                    resolver.update(uri, values, String.format("%s=%d", "_id", id), null);
                }
            });
        }
        cursor.close();
        return true;
    }

    /**
     * The outcome is reported through the callback; if neither method is called, the id stays in
     * logs and the row is skipped on every later pass.
     */
    protected abstract void uploadLog(T log, Callback<ResponseDTO> callback);
}
