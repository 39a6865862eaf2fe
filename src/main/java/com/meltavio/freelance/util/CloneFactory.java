/*
 * Contract with one clone operation that takes a non-null value of type T.
 */
package com.meltavio.freelance.util;

import android.support.annotation.NonNull;

public interface CloneFactory<T> {
    void clone(@NonNull T content);
}
