package com.alibaba.doraemon.impl.request;

import java.util.HashMap;
import java.util.Map;

/**
 * The HTTP cache of responses by key, with what is needed to revalidate them.
 */
public interface Cache {

    Entry get(String key);

    void put(String key, Entry entry);

    void remove(String key);

    void clear();

    void setCacheDir(String cacheDir);

    /**
     * A cached response's validators, expiry times, kind (DiskBasedCache.ValueFileCache or
     * ValueDataCache) and headers.
     */
    class Entry {
        public String etag;
        public long serverDate;
        public long ttl;
        public long softTtl;
        public String type;
        public Map<String, String> responseHeaders = new HashMap<String, String>();
    }
}
