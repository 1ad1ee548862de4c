/*
 * Describes one request. It is set up through setters, most of which return the same Request so
 * calls can be chained, and then start is called. Cancel, pause and group calls steer it
 * afterwards, and the receiver and statistics listeners hear of its progress and result.
 */
package com.alibaba.doraemon.request;

import com.alibaba.doraemon.Priority;

import java.util.Map;

/**
 * Artifact "REQUEST": one request for a URL (http(s), lwp, file, cache, data, thumb or video),
 * set up with the setters, then started once; the receiver hears of its progress and response.
 */
public interface Request {

    /**
     * These are the two named values for setMethod, which takes a plain int.
     */
    int METHOD_GET = 0;
    int METHOD_POST = 1;

    void start();

    void sendResponse(Response rsp);

    boolean cancel(boolean mayCancelRunning);

    boolean isCanceled();

    boolean isDead();

    Request setRequestUrl(String url);

    Request setNotifyAuthUrl(String url);

    String getNotifyAuthUrl();

    Request setRequestParam(String name, String value);

    Request setRequestParams(Map<String, String> params);

    Request setRequestHeaders(Map<String, String> headers);

    Request setRequestBody(byte[] postBody);

    Request setRequestPolicy(RetryPolicy policy);

    boolean isCacheable();

    Request setCacheable(boolean cache);

    /**
     * Unlike most setters here, setMethod returns void, so a chain of calls must end before it.
     */
    void setMethod(int method);

    Request setPriority(Priority priority);

    /**
     * Tags are keyed by an int id, the same id that getTag takes.
     */
    Request setTag(int tagid, Object tag);

    Object getTag(int tagid);

    void addReqest2Group(String group);

    void removeReqFromGroup(String groupName);

    void cancelGroupRequest(boolean mayInterruptRunning);

    void pauseGroupRequset();

    void resumeGroupRequest();

    void setUrlRewriter(UrlRewriter urlRewriter);

    void pauseRequset();

    void resumeRequest();

    Request markHugeDownload();

    boolean isHugeDownload();

    Request setPerfTag(String tag);

    String getCacheKey();

    Request setReadCacheOnly(boolean readCacheOnly);

    boolean isReadCacheOnly();

    Request setCacheKey(String cacheKey);

    Request setResponseReceiver(ResponseReceiver receiver);

    String getRequestUrl();

    Request setCacheClient(CacheClient client);

    Request setMemoryCacheClient(MemoryCacheClient client);

    Priority getPriority();

    void registerStatisticsListener(RequestStatisticsListener listener);

    void unregisterStatisticsListener(RequestStatisticsListener listener);

    void clearProtocolRequest(String protocol);

    void setRequestCancelListener(RequestCancelListener requestCancelListener);

    RequestCancelListener getRequestCancelListener();
}
