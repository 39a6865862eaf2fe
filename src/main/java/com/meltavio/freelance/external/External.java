/*
 * A process-wide singleton created by init with the application context. It keeps, in static maps,
 * the app key and secret registered per proxy id and one ProxyCache per factory name, building
 * each cache lazily. It also holds an optional BitmapProxy for loading images.
 */
package com.meltavio.freelance.external;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.v4.util.ArrayMap;
import android.util.Pair;

import java.util.Map;

public class External
{
    private static External external;

    private Context context;
    
    /**
     * These maps are static, so registrations and caches are shared by the whole process.
     */
    private static final Map<String, Pair<String, String>> proxies = new ArrayMap<>();
    
    private static final Map<String, ProxyCache> caches = new ArrayMap<>();
    
    private BitmapProxy bitmapProxy;
    
    public void registerProxy(String id, String appKey, String appSecret)
    {
        proxies.put(id, new Pair<>(appKey, appSecret));
    }
    
    public void registerBitmapProxy(BitmapProxy proxy)
    {
        bitmapProxy = proxy;
    }
    
    public BitmapProxy getBitmapProxy()
    {
        return bitmapProxy;
    }

    public static External init(Context context)
    {
        if (external == null)
        {
            // Keeping the application context avoids holding on to the caller's activity.
            external = new External(context.getApplicationContext());
        }
        return external;
    }

    private External(Context context)
    {
        this.context = context;
    }

    /**
     * Returns null until init has been called.
     */
    static External getInstance()
    {
        return external;
    }

    Context getContext()
    {
        return context;
    }

    Pair<String, String> getKeys(String id)
    {
        return proxies.get(id);
    }

    ProxyCache getCache(ProxyFactory factory)
    {
        // The first lookup for a name builds the proxy, initializes its cache with the context and
        // stores it. Factories that share a name therefore share one cache.
        ProxyCache entity = caches.get(factory.name);
        if (entity == null)
        {
            entity = factory.build().initCache(context);
            caches.put(factory.name, entity);
        }
        return entity;
    }

    public interface BitmapProxy
    {
        Bitmap bitmap(@DrawableRes int id, int max);

        Bitmap bitmap(String path, int max);
    }
}
