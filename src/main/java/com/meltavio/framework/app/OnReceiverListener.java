/*
 * Callback that receives each broadcast matching the action it was registered under.
 */
package com.meltavio.framework.app;

import android.content.Context;
import android.content.Intent;

/**
 * 广播接收器的监听器
 *
 */
public interface OnReceiverListener {
    void onReceive(Context context, Intent intent);
}
