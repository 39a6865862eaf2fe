/*
 * A provider factory named "weChat" whose build returns one lazily created FriendsProxy, shared
 * through a static field by every instance.
 */
package com.meltavio.freelance.external;

public class FriendsProxyFactory extends ProxyFactory
{
    public FriendsProxyFactory()
    {
        super("weChat");
    }

    static FriendsProxy proxy;

    @Override
    public ReqProxy build()
    {
        if (proxy == null)
        {
            proxy = new FriendsProxy();
        }
        return proxy;
    }
}
