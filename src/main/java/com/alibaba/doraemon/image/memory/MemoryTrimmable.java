package com.alibaba.doraemon.image.memory;

/**
 * A holder of memory that gives some back when asked.
 */
public interface MemoryTrimmable {

    void trim(MemoryTrimType trimType);
}
