/*
 * Links each Life to one RequestContainer through a static weak map. Repeated with calls for the
 * same Life share that container, and an entry disappears once the Life is no longer strongly
 * referenced. NetWorkBuilder keeps the container but exposes no operations.
 */
package com.meltavio.framework.app;

import com.meltavio.framework.net.RequestContainer;

import java.util.WeakHashMap;

/**
 * 结合生命周期，指定生命周期中处理网络
 *
 * 管理life和network的绑定关系
 */
public class LifeNetwork {
    // 缓存,根据life绑定network
    private static final WeakHashMap<Life, RequestContainer> requestContainerWeakHashMap = new WeakHashMap<>();

    public static NetWorkBuilder with(Life life) {
        RequestContainer requestContainer = requestContainerWeakHashMap.get(life);
        // Creates a container the first time a Life is seen and reuses it after that.
        if (requestContainer == null) {
            requestContainer = new RequestContainer();
            requestContainerWeakHashMap.put(life, requestContainer);
        }

        return new NetWorkBuilder(requestContainer);
    }

    public static class NetWorkBuilder {
        final RequestContainer container;

        NetWorkBuilder(RequestContainer container) {
            this.container = container;
        }


    }

}
