/*
 * Default Life that owns a request container and a broadcast container for one context, releases
 * both in onDestroy and does nothing in onStart.
 */
package com.meltavio.framework.app;

import android.content.Context;

import com.meltavio.framework.net.RequestContainer;

/**
 * 默认的生命周期管理
 *
 */
public class DefaultLife implements Life {
    // 网络请求的容器
    final RequestContainer requestContainer;
    // 广播的容器
    final BroadcastContainer broadcastContainer;

    public DefaultLife(Context context) {
        requestContainer = new RequestContainer();
        // A null context is rejected before the broadcast container is built.
        if (context == null) {
            throw new IllegalStateException("DefaultLife must have context");
        }
        broadcastContainer = new BroadcastContainer(context);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDestroy() {
        requestContainer.clear();
        broadcastContainer.destroy();
    }
}
