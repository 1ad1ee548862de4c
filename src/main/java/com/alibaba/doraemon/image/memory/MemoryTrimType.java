package com.alibaba.doraemon.image.memory;

/**
 * Why memory is to be trimmed.
 */
public enum MemoryTrimType {
    OnCloseToDalvikHeapLimit,
    OnSystemLowMemoryWhileAppInBackground
}
