package com.alibaba.doraemon.eventbus;

/**
 * A callback that can be cancelled: once cancelled, it hands no more calls on.
 */
public interface CancelableCallback {

    void cancel();

    boolean isCanceled();
}
