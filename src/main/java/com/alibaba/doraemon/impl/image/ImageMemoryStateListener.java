package com.alibaba.doraemon.impl.image;

/**
 * Hears what the image memory cache allocates and releases, and when it holds more than its
 * limit.
 */
interface ImageMemoryStateListener {

    void onMemoryOverflow(long maxUsedSize, long currentrUsedSize);

    void onAllocateBitmap(String url, long memoryByteSize);

    void onReleaseBitmap(String url, long memoryByteSize);

    void onImageBytesFilled(String url, long memoryByteSize);

    void onImageBytesReleased(String url, long memoryByteSize);
}
