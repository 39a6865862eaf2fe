/*
 * Base for one asynchronous precondition check; check records that it finished, whatever the
 * outcome, and value records that it passed.
 */
package com.meltavio.freelance.net;

import com.meltavio.framework.net.RequestContainer;

public abstract class CheckEvent {

    boolean check = false;
    boolean value = false;

    protected void notifySuccess(OnCheckEventListener listener) {
        check = true;
        value = true;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Marks the check finished but leaves value false.
     */
    protected void notifyError(OnCheckEventListener listener, int errCode, String message) {

        check = true;
        if (listener != null) {
            listener.onError(this, errCode, message);
        }
    }

    public abstract void start(final RequestContainer requestContainer, OnCheckEventListener listener);

    public interface OnCheckEventListener {
        void onSuccess();

        void onError(CheckEvent checkEvent, int errorCode, String message);
    }
}
