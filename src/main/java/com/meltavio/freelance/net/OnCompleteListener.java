/*
 * Callback that receives a decoded response body on success.
 */
package com.meltavio.freelance.net;

public interface OnCompleteListener<E> {
    void onComplete(E resp);
}
