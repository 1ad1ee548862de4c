package com.alibaba.doraemon.lifecycle;

/**
 * Told of the system's memory calls (ComponentCallbacks2).
 */
public interface MemStateListener {

    void onLowMemory();

    void onTrimMemory(int level);
}
