/*
 * Runs every registered CheckEvent at once and sends one shared internal listener to each. That
 * listener collapses their results into a single success or the individual errors.
 */
package com.meltavio.freelance.net;

import com.meltavio.framework.net.RequestContainer;

import java.util.ArrayList;

public class CheckEventManage {

    private ArrayList<CheckEvent> checkEvents;
    private CheckEvent.OnCheckEventListener listener;
    private InternalEventListener internalEventListener;
    private boolean without;

    public CheckEventManage() {
        checkEvents = new ArrayList<CheckEvent>();
    }

    public void addCheckEvent(CheckEvent checkEvent) {
        checkEvents.add(checkEvent);
    }

    public void start(RequestContainer requestContainer, CheckEvent.OnCheckEventListener listener) {
        start(true, requestContainer, listener);
    }

    /**
     * With no events, onSuccess is called at once. The events are started in list order with the
     * same internal listener.
     */
    public void start(boolean without, RequestContainer requestContainer,
            CheckEvent.OnCheckEventListener listener) {
        if (checkEvents.size() == 0 && listener != null) {
            listener.onSuccess();
        }
        this.listener = listener;
        this.without = without;
        for (CheckEvent checkEvent : checkEvents) {
            checkEvent.start(requestContainer, getInternalEventListener());
        }
    }

    public InternalEventListener getInternalEventListener() {
        if (internalEventListener == null) {
            internalEventListener = new InternalEventListener();
        }
        return internalEventListener;
    }

    /**
     * onSuccess fires once every event has its check flag set. notifyError also sets that flag, so
     * a run with one failure and one success still reaches onSuccess after the last event
     * finishes.
     */
    private class InternalEventListener implements CheckEvent.OnCheckEventListener {

        @Override
        public void onSuccess() {
            boolean delayCheck = true;
            for (CheckEvent checkEvent : checkEvents) {
                if (!checkEvent.check) {
                    delayCheck = false;
                    break;
                }
            }
            if (delayCheck && listener != null) {
                listener.onSuccess();
            }
        }

        @Override
        public void onError(CheckEvent checkEvent, int errorCode, String message) {
            // Errors are forwarded only when without is true, which the two-argument start uses by
            // default.
            if (without && listener != null) {
                listener.onError(checkEvent, errorCode, message);
            }
        }
    }
}
