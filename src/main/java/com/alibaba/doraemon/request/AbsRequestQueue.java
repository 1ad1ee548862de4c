package com.alibaba.doraemon.request;

/**
 * The queue that requests of type T wait in, run from and are delivered through; requests can be
 * grouped and the groups paused, resumed and cancelled.
 */
public interface AbsRequestQueue<T> {

    void execute(T request);

    void launch(T request);

    void addRequest2Group(T request, String group);

    void removeRequestFromGroup(T request, String group);

    void cancelRequest(T request);

    void onRequestFinished(T request);

    void deliverFinsh(T request);

    void pauseRequestInGroup(String groupName);

    void cancelRequestsInGroup(String groupName, boolean interrupt);

    void resumeRequestsInGroup(String groupName);
}
