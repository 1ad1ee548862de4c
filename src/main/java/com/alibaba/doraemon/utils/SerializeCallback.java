package com.alibaba.doraemon.utils;

/**
 * The result of an asynchronous step: its data, or its failure.
 */
public interface SerializeCallback {

    void onComplete(Object data);

    void onFailed();
}
