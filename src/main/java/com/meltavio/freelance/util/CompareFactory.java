/*
 * Contract pairing a boolean compare against a non-null T with a clone operation on it.
 */
package com.meltavio.freelance.util;

import android.support.annotation.NonNull;

public interface CompareFactory <T>{
    boolean compare(@NonNull T content);

    void clone(@NonNull T content);
}
