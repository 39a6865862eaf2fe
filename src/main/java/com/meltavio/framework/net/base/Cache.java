/*
 * Key-based store of cached responses with initialize, invalidate, remove and clear operations.
 * Each Entry holds the body bytes, etag, headers and two expiry times.
 */
package com.meltavio.framework.net.base;

import java.util.Collections;
import java.util.Map;

public interface Cache {

    Entry get(String key);

    void put(String key, Entry entry);

    void initialize();

    void invalidate(String key, boolean fullExpire);

    void remove(String key);

    void clear();

    class Entry {

        public byte[] data;

        public String etag;

        public long serverDate;

        public long ttl;

        public long softTtl;

        public Map<String, String> responseHeaders = Collections.emptyMap();

        /**
         * ttl and softTtl are absolute times in epoch milliseconds; a ttl 1000 ms in the past
         * makes isExpired true.
         */
        public boolean isExpired() {
            return this.ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return this.softTtl < System.currentTimeMillis();
        }
    }

}
