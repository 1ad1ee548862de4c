package com.alibaba.doraemon.impl.request;

/**
 * Hands the result of a request to its listeners.
 */
public interface ResponseDelivery {

    void postResponse(VolleyRequest<?> request, VolleyResponse<?> response);

    /**
     * Runs the task on the delivery thread, after the deliveries posted before it.
     */
    void postResponse(VolleyRequest<?> request, Runnable task);

    void postError(VolleyRequest<?> request, VolleyError error);
}
