/*
 * Tracks the RequestHandles made under one owner so they can be cancelled together. A destroy
 * flag, set by clear() and undone only by reset(), makes later additions silently ignored.
 */
package com.meltavio.framework.net;

import java.util.ArrayList;

public class RequestContainer {

    private boolean destroy = false;
    private ArrayList<RequestHandle> requestList;

    public boolean isDestroy() {
        return destroy;
    }

    public void reset() {
        destroy = false;
    }

    public void addRequest(RequestHandle handle) {
        // Null handles and additions after a destroying clear are dropped without error.
        if (handle != null && !destroy) {
            if (requestList == null) {
                requestList = new ArrayList<RequestHandle>();
            }
            requestList.add(handle);
        }
    }

    public void removeRequest(RequestHandle handle) {
        if (handle != null) {
            handle.cancel();
            if (requestList != null) {
                requestList.remove(handle);
            }
        }
    }

    public void clear() {
        clear(true);
    }

    /**
     * clear(false) cancels and forgets every tracked handle but leaves the container open for new
     * requests.
     */
    public void clear(boolean destroy) {
        this.destroy = destroy;
        if (requestList != null) {
            for (RequestHandle handle : requestList) {
                handle.cancel();
            }
            requestList.clear();
            requestList = null;
        }
    }
}
