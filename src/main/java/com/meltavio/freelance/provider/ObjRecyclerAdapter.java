package com.meltavio.freelance.provider;

import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;

import com.meltavio.framework.object.ObjectCursor;

/**
 * RecyclerView adapter over an ObjectCursor, the object twin of CursorAdapter. With
 * FLAG_REGISTER_CONTENT_OBSERVER it watches the cursor: every requery redraws the list and a close
 * empties it, so list screens never notify the adapter themselves.
 */
public abstract class ObjRecyclerAdapter<T, VH extends RecyclerViewHolder<T>> extends RecyclerView.Adapter<VH> {
    public static final int FLAG_REGISTER_CONTENT_OBSERVER = 2;

    private ObjectCursor<T> mCursor;
    private boolean mDataValid;
    private final DataSetObserver mObserver;

    public ObjRecyclerAdapter(ObjectCursor<T> cursor, int flags) {
        mObserver = (flags & FLAG_REGISTER_CONTENT_OBSERVER) != 0 ? new CursorObserver() : null;
        mCursor = cursor;
        mDataValid = cursor != null;
        if (cursor != null && mObserver != null) {
            cursor.registerDataSetObserver(mObserver);
        }
    }

    @Override
    public int getItemCount() {
        return mDataValid ? mCursor.getCount() : 0;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (mDataValid && mCursor.moveToPosition(position)) {
            holder.onBindViewHolder(mCursor.getObject());
        }
    }

    /**
     * Puts newCursor in place of the current one and returns the old one, not closed. The observer
     * moves to the new cursor.
     */
    public ObjectCursor<T> swapCursor(ObjectCursor<T> newCursor) {
        ObjectCursor<T> old = mCursor;
        if (newCursor == old) {
            return null;
        }
        if (old != null && mObserver != null) {
            old.unregisterDataSetObserver(mObserver);
        }
        mCursor = newCursor;
        mDataValid = newCursor != null;
        if (newCursor != null && mObserver != null) {
            newCursor.registerDataSetObserver(mObserver);
        }
        notifyDataSetChanged();
        return old;
    }

    private class CursorObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            mDataValid = false;
            notifyDataSetChanged();
        }
    }
}
