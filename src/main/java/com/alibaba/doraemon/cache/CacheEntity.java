package com.alibaba.doraemon.cache;

import java.io.InputStream;

/**
 * One cached entry as read: its data, its description and whether all of it was written.
 */
public interface CacheEntity {

    InputStream getCacheData();

    byte[] getCacheDescription();

    /**
     * True when the entry was written to its end (a segmented entry is complete after its last
     * segment).
     */
    boolean isIntegrity();

    /**
     * Bytes of data held.
     */
    long length();
}
