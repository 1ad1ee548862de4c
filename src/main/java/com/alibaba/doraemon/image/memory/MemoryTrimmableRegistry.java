package com.alibaba.doraemon.image.memory;

/**
 * Tells the registered trimmables when the system is short of memory.
 */
public interface MemoryTrimmableRegistry {

    void registerMemoryTrimmable(MemoryTrimmable trimmable);

    void unregisterMemoryTrimmable(MemoryTrimmable trimmable);
}
