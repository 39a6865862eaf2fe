package com.meltavio.widget.util;

/**
 * @ClassName: FutureListener
 * @Description: future完成回调
 */
public interface FutureListener<T> {
    /**
     * Receives the completed future, so results are read from this argument.
     */
    void onFutureDone(Future<T> future);
}
