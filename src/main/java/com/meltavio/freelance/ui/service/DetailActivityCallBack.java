/*
 * Interface with a boolean query and a no-argument reload method for implementers.
 */
package com.meltavio.freelance.ui.service;

public interface DetailActivityCallBack {
    boolean isMust();

    void reLoad();
}
