package com.alibaba.doraemon.utils;

/**
 * CPU facts for sizing thread pools.
 */
public class CPUUtil {

    /**
     * Number of processor cores available to this process.
     */
    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
