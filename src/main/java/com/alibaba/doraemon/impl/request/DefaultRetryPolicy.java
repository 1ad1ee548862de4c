/*
 * A fixed policy: getRetryCount always returns 3 and getCurrentTimeout always returns 15000 ms,
 * and HurlStack applies that timeout to both connecting and reading.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.request.RetryPolicy;

/**
 * Three tries of up to 15 seconds each.
 */
public class DefaultRetryPolicy implements RetryPolicy {

    public static final int DEFAULT_TIMEOUT_MS = 15000;
    public static final int DEFAULT_RETRY_COUNT = 3;

    @Override
    public int getRetryCount() {
        return DEFAULT_RETRY_COUNT;
    }

    @Override
    public int getCurrentTimeout() {
        return DEFAULT_TIMEOUT_MS;
    }
}
