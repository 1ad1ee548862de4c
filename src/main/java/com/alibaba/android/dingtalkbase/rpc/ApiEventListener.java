package com.alibaba.android.dingtalkbase.rpc;

/**
 * Result of an API call: its data, its failure, or its progress.
 */
public interface ApiEventListener<T> {

    void onDataReceived(T data);

    void onException(String code, String reason);

    void onProgress(T data, int progress);
}
