package com.alibaba.wukong;

/**
 * Result of an asynchronous call: one onSuccess or one onException, with optional progress
 * before it.
 */
public interface Callback<T> {

    void onSuccess(T data);

    void onException(String code, String reason);

    void onProgress(T data, int progress);
}
