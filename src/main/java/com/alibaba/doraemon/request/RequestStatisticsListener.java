package com.alibaba.doraemon.request;

/**
 * Told of each request's start, cache hit or miss, result and traffic.
 */
public interface RequestStatisticsListener {

    void onRequestStart(String url, String bizId);

    void onHitCache(String url, String bizId, boolean hit);

    void onResultSuccess(long size, long cost, String url, String bizId);

    void onResultFailed(long errorCode, long cost, String url, String bizId, String errorMsg);

    void onTrafficState(long requestTraffic, long responseTraffic, String url, String bizId);
}
