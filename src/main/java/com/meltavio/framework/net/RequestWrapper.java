/*
 * Takes a result callback, then builds a RequestHandle; NetManager passes a null container.
 */
package com.meltavio.framework.net;

public interface RequestWrapper<T> {

    void setCallback(Callback<T> listener);

    RequestHandle createRequest(RequestContainer container);
}
