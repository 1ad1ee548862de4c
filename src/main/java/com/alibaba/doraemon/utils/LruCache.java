package com.alibaba.doraemon.utils;

/**
 * The Doraemon name of the platform's LRU cache.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
