/*
 * Pages through a list endpoint, keeping downloaded items in a keyed pool that a cursor exposes to
 * callers. The constructor installs the cursor as the cached result, so every success hands back
 * that same cursor. A caller calls next() and then issues the request. objectRequest attaches the
 * requested page and size and marks a request as in flight. The subclass's completion code calls
 * superComplete with the server's paging fields, which confirms the current page, detects the end
 * and refreshes the cursor.
 */
package com.meltavio.freelance.net;

import com.meltavio.framework.net.RequestHandle;
import com.meltavio.framework.net.entity.FormEncodingBody;
import com.meltavio.framework.object.ObjectCursor;
import com.meltavio.framework.object.cache.NetCacheObjectCursor;
import com.meltavio.framework.object.cache.ObjectPool;
import com.meltavio.freelance.net.entity.BasePageDTO;
import com.meltavio.freelance.net.entity.ResponseDTO;

public abstract class AbsPageRequestController<T> extends AbsRequestController<ObjectCursor<T>> {
    static final int PAGE_SIZE = 20;
    static final int PAGE_NO_START = 1;

    /**
     * Items keyed by id; delete and clearCache change it directly and then requery the cursor so
     * readers see the change.
     */
    private ObjectPool<Long, T> objectPool = new ObjectPool<Long, T>();
    private NetCacheObjectCursor<T> netCacheCursor = new NetCacheObjectCursor<T>(objectPool);

    private boolean mEnd = false;
    private int mPageSize = PAGE_SIZE;
    /**
     * Page number sent with the next request; it runs one ahead of mCurPageNo while a request is
     * pending.
     */
    private int mPageNO = PAGE_NO_START;
    /**
     * Page number the server last confirmed, used by next() and for the offset.
     */
    protected int mCurPageNo = PAGE_NO_START;
    boolean mNetRequest = false;

    /**
     * The cursor becomes the base class cache, so notifySuccess passes this same cursor to the
     * callback every time.
     */
    protected AbsPageRequestController() {
        put(netCacheCursor);
    }

    /**
     * Examples: pageNo 2 of 5 gives current page 2 and not ended; 5 of 5 ends; 6 of 5 ends with
     * current page 6; 1 of 0 ends with current page 1; missing fields end paging.
     */
    protected void superComplete(BasePageDTO baseDto) {
        if (baseDto.getPageNo() != null && baseDto.getTotalPage() != null) {
            int pageNo = baseDto.getPageNo();
            int totalPage = baseDto.getTotalPage();
            if (pageNo > totalPage) {
                mEnd = true;
                mCurPageNo = totalPage == 0 ? 1 : pageNo;
            } else {
                mCurPageNo = pageNo == 0 ? 1 : pageNo;
                mEnd = (totalPage == 0 || totalPage == pageNo);
            }
        } else {
            mEnd = true;
        }
        mNetRequest = false;
        // A current page of 1 gives offset (1-1)*20 = 0, so the pool is emptied and a first page
        // starts a fresh list.
        if (getOffset() == 0) {
            objectPool.clear();
        }
        netCacheCursor.setAll(mEnd);
    }

    /**
     * mCurPageNo is left as is, so next() returns null until a response reports page 1 again.
     */
    public AbsPageRequestController<?> reset() {
        mPageNO = PAGE_NO_START;
        mEnd = false;
        if (handle != null) {
            handle.cancel();
        }
        return this;
    }

    /**
     * Advances only when the last requested page was confirmed, nothing is in flight and the end
     * is not reached; otherwise returns null. Example: after page 1 completes, mPageNO goes from 1
     * to 2.
     */
    public AbsPageRequestController<?> next() {
        AbsPageRequestController<?> netRequest = null;
        if (mCurPageNo == mPageNO && !mNetRequest && !mEnd) {
            mPageNO++;
            netRequest = this;
        }
        return netRequest;
    }

    protected <E extends ResponseDTO> RequestHandle objectRequest(String url, FormEncodingBody entity,
            Class<E> type, OnCompleteListener<E> listener) {
        if (entity == null) {
            entity = new FormEncodingBody();
        }
        entity.add("pageNo", Integer.toString(mPageNO));
        entity.add("pageSize", Integer.toString(mPageSize));
        mNetRequest = true;
        return super.objectRequest(url, entity, type, listener);
    }

    public boolean delete(long key) {
        boolean result = objectPool.delete(key);
        if (result) {
            netCacheCursor.requery();
        }
        return result;
    }

    public boolean delete(T t) {
        boolean result = objectPool.deleteValue(t);
        if (result) {
            netCacheCursor.requery();
        }
        return result;
    }

    protected void put(long key, T t) {
        objectPool.put(key, t);
    }

    public void reQuery() {
        netCacheCursor.requery();
    }

    public void clearCache() {
        objectPool.clear();
        netCacheCursor.requery();
    }

    protected int getOffset() {
        return (mCurPageNo - 1) * mPageSize;
    }

    protected int getCurCount() {
        return (mCurPageNo - 1) * mPageSize;
    }
}
