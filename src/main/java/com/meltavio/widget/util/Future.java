package com.meltavio.widget.util;

/**
 * Result of background work, handed to a FutureListener once the work is done.
 */
public interface Future<T> {
    T get();
}
