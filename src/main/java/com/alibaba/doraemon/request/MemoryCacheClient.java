package com.alibaba.doraemon.request;

import com.alibaba.doraemon.image.memory.PooledByteBuffer;

/**
 * The memory cache of encoded image bytes that a request is served from first.
 */
public interface MemoryCacheClient {

    boolean hasBitmapBytes(String cacheKey);

    PooledByteBuffer getBitmapByteBuffer(String cacheKey);
}
