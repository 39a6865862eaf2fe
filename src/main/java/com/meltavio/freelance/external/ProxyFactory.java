/*
 * Names a provider and builds its ReqProxy; External keys its caches by this name.
 */
package com.meltavio.freelance.external;

public abstract class ProxyFactory
{
    public String name;

    public ProxyFactory(String name)
    {
        this.name = name;
    }

    public abstract ReqProxy build();
}
