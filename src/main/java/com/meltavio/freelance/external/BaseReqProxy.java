/*
 * Base ReqProxy bound to one ProxyFactory. Auth checks, logout and user lookups all fetch the
 * provider's ProxyCache through getCache(factory) and treat a missing cache or an empty openId as
 * not authorized. Subclasses supply the cache-based user fetch and token check.
 */
package com.meltavio.freelance.external;

import android.content.Intent;
import android.text.TextUtils;

public abstract class BaseReqProxy extends ReqProxy
{
    private final ProxyFactory factory;

    protected BaseReqProxy(ProxyFactory factory)
    {
        this.factory = factory;
    }

    @Override
    void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    protected void initProxy()
    {
        // Initializes under the factory's name only when the proxy has no value yet.
        if (!hasValue())
            initProxy(factory.name);
    }

    @Override
    public boolean isAuthValid()
    {
        ProxyCache cache = getCache(factory);
        if (cache == null)
        {
            return false;
        }
        return !TextUtils.isEmpty(cache.openId());
    }

    @Override
    public void logout()
    {
        ProxyCache cache = getCache(factory);
        if (cache != null)
        {
            cache.clear(true);
        }
    }

    @Override
    public void userInfo(CallBack<ExternalUser> callBack, boolean userInfo)
    {
        ProxyCache cache = getCache(factory);

        if (cache == null)
        {
            if (callBack != null)
            {
                // A missing cache is reported as error code 1.
                callBack.onError(1, "cache null");
            }
            return;
        }

        // A fetch is started only when no user is cached and user info was requested; otherwise
        // the cached userInfo() is returned directly.
        if (!cache.hasUser() && userInfo)
        {
            userInfoByCache(cache, callBack);
        }
        else if (callBack != null)
        {
            callBack.onComplete(cache.userInfo());
        }
    }

    protected abstract void userInfoByCache(ProxyCache cache, CallBack<ExternalUser> callBack);

    @Override
    protected boolean certifyToken(CallBack<ExternalUser> callBack)
    {
        // Returns false without touching the callback when there is no cache or openId, so the
        // caller must fall back to a full auth itself.
        boolean authValid = true;
        ProxyCache cache = getCache(factory);
        if (cache == null || TextUtils.isEmpty(cache.openId()))
            authValid = false;
        if (authValid)
            return certifyToken(callBack, cache);
        return false;
    }

    protected abstract boolean certifyToken(CallBack<ExternalUser> callBack, ProxyCache cache);
}
