package com.alibaba.doraemon.request;

/**
 * Told when a request is cancelled.
 */
public interface RequestCancelListener {

    void onRequestCancel();
}
