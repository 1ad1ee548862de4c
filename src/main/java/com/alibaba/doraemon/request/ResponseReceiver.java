package com.alibaba.doraemon.request;

/**
 * Hears of a request's start, progress and response.
 */
public interface ResponseReceiver {

    void onRequestStarted(Request request);

    void onProgressChange(Request request, long totalSize, long downloadSize);

    /**
     * The body is closed when this returns, so it is read here.
     */
    void onRequestFinsh(Request request, Response response);
}
