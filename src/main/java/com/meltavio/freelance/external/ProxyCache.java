/*
 * Per-provider login state; BaseReqProxy treats an empty openId as not authorized.
 */
package com.meltavio.freelance.external;

public interface ProxyCache
{
    boolean hasUser();

    ExternalUser userInfo();

    String token();

    String openId();

    void clear(boolean all);
}
