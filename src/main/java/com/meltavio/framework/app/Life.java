/*
 * Lifecycle callbacks that implementations use to start and to release resources.
 */
package com.meltavio.framework.app;

/**
 * 生命周期管理
 *
 */
public interface Life {
    void onStart();

    void onDestroy();
}
