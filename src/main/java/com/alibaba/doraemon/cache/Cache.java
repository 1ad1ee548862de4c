package com.alibaba.doraemon.cache;

import java.io.InputStream;

/**
 * Artifacts "CACHE", "IMAGECACHE", "AUDIOCACHE": a disk cache of entries by key, each with its data
 * and a description.
 */
public interface Cache {

    void setCacheDir(String dir);

    /**
     * Multiplies the cache's size limit.
     */
    void setCacheSizeExtendTimes(int times);

    CacheEntity read(String key);

    boolean has(String key);

    boolean write(String key, byte[] data, byte[] description);

    boolean write(String key, byte[] data, int length, byte[] description);

    /**
     * Stores the whole stream as the entry's data.
     */
    boolean appendHuge(String key, InputStream is, byte[] description);

    boolean wirteHuge(String key, InputStream is, byte[] description);

    /**
     * Stores the stream as the entry's data from offset on; the entry is complete after the last
     * segment.
     */
    boolean wirteHuge(String key, long offset, InputStream is, boolean isLast, byte[] description);

    boolean remove(String key);

    /**
     * Deletes every entry; false when the cache has no store.
     */
    boolean clear();

    /**
     * Bytes the cache holds on disk.
     */
    long getCacheSize();
}
