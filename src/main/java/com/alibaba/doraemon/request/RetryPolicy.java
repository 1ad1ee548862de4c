package com.alibaba.doraemon.request;

/**
 * How many times a request is tried and how long each try may take.
 */
public interface RetryPolicy {

    int getRetryCount();

    /**
     * Connect and read timeout of a try, in milliseconds.
     */
    int getCurrentTimeout();
}
