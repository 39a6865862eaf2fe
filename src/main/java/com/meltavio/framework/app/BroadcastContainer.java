/*
 * Holds the local-broadcast registrations for one context. A single lazily created receiver,
 * registered with LocalBroadcastManager, hands each broadcast to the listener stored under its
 * action. registerReceiver adds or replaces a listener, and unregisterReceiver removes one and
 * re-registers the receiver for the actions still left. destroy unregisters everything and drops
 * all state, and DefaultLife calls it from onDestroy.
 */
package com.meltavio.framework.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Map;

public class BroadcastContainer {
    private final Context context;

    // 接收器的容器
    private Map<String, OnReceiverListener> receiverListenerMap;
    private BroadcastReceiver receiver;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * The context is used only to obtain the LocalBroadcastManager instance.
     */
    public BroadcastContainer(Context context) {
        this.context = context;
    }

    public void registerReceiver(String action, OnReceiverListener listener) {
        try {
            if (TextUtils.isEmpty(action))
                return;
            if (localBroadcastManager == null)
                localBroadcastManager = LocalBroadcastManager.getInstance(context);
            if (receiver == null)
                receiver = new MyBroadcastReceiver();
            if (receiverListenerMap == null)
                receiverListenerMap = new ArrayMap<>();
            // Adds a filter only for a new action; registering the same action again just replaces
            // its listener.
            if (!receiverListenerMap.containsKey(action)) {
                IntentFilter intentFilter = new IntentFilter(action);
                localBroadcastManager.registerReceiver(receiver, intentFilter);
            }
            receiverListenerMap.put(action, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The shared receiver stays registered for the remaining actions and is dropped once none remain.
     */
    public void unregisterReceiver(String action) {
        try {
            if (TextUtils.isEmpty(action))
                return;
            if (receiverListenerMap == null)
                return;
            receiverListenerMap.remove(action);
            if (localBroadcastManager != null && receiver != null) {
                // Unregistering drops all of the receiver's filters. With actions A, B and C,
                // removing B re-registers one filter holding A and C. Removing the last action
                // leaves the receiver object unregistered, and a later registerReceiver adds a
                // fresh filter for it.
                localBroadcastManager.unregisterReceiver(receiver);
                if (receiverListenerMap.size() > 0) {
                    IntentFilter intentFilter = new IntentFilter();
                    for (String remaining : receiverListenerMap.keySet())
                        intentFilter.addAction(remaining);
                    localBroadcastManager.registerReceiver(receiver, intentFilter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calling this again does nothing, and because every field is created lazily, a later
     * registerReceiver rebuilds all of it.
     */
    public void destroy() {
        if (receiver != null && localBroadcastManager != null) {
            try {
                localBroadcastManager.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        receiver = null;
        localBroadcastManager = null;
        if (receiverListenerMap != null)
            receiverListenerMap.clear();
        receiverListenerMap = null;
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The map is null after destroy, so late broadcasts are ignored.
            if (receiverListenerMap == null)
                return;
            String action = intent.getAction();
            OnReceiverListener listener = receiverListenerMap.get(action);
            if (listener == null)
                return;
            listener.onReceive(context, intent);
        }
    }
}
