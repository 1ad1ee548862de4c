package com.alibaba.doraemon.utils;

/**
 * Memory figures of the process.
 */
public class MemoryUtil {

    /**
     * The Java heap: {size, used} in bytes.
     */
    public static long[] getHeapDalvik() {
        Runtime runtime = Runtime.getRuntime();
        long total = runtime.totalMemory();
        return new long[]{total, total - runtime.freeMemory()};
    }
}
