/*
 * Schedules request clients, merges concurrent requests for the same URL and tracks them by group.
 * execute records a request in its groups and then either triggers it as the in-flight request for
 * its URL or, if a compatible live request is in flight, parks it in a per-URL waiting list.
 * onRequestFinished passes clones of the finished response to the in-flight and waiting requests
 * that can use it, and cancelRequest promotes a waiter when the in-flight request is cancelled.
 * Group operations pause, resume or cancel a group's members and remember paused groups, so
 * requests added later are paused too. Every read and write of the shared maps and lists happens
 * inside a runnable started on a thread from RequestThreadFactory.getThreadSafeThread, and the
 * collections themselves have no locking.
 */
package com.alibaba.doraemon.impl.request;

import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.RequestEnv;
import com.alibaba.doraemon.request.AbsRequestQueue;
import com.alibaba.doraemon.track.StatModelHelper;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.UrlUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RequestQueue implements AbsRequestQueue<RequestClient> {


    /**
     * Group for requests that name no group. pauseRequestInGroup ignores it, and addRequest2Group
     * removes a request from it when adding that request to any other group.
     */
    private static final String DefaultReqeustGroup = "default_request_group";

    /** 当前有可能将要发起请求的列表 */
    private final Map<String, RequestClient> mAllWillLaunch = new HashMap<String, RequestClient>();

    /**
     * 所有的组管理的请求列表.
     */
    private final Map<String, LinkedList<RequestClient>> mAllGroupedRequests = new HashMap<String, LinkedList<RequestClient>>();

    /**
     * 所有的被暂停请求分组列表.<br>
     * 持有所有的被暂停的请求分组定义. 初始时为空. 当向请求队列中添加指定一个新请求时, 如果请求使用暂停属性,<br>
     * 则从此列表中查找, 找到后将此新请求暂停.
     */
    private final List<String> mPausedGroups = new LinkedList<String>();

    /** 等待同一URL正在执行的请求的重复请求 */
    private final Map<String, LinkedList<RequestClient>> mDuplicateRequest = new HashMap<String, LinkedList<RequestClient>>();

    public RequestQueue() {
    }

    @Override
    public void execute(final RequestClient request) {
        if (request != null) {
            RequestEnv.notifyOnRequestWait(request.getRequestUrl());
            com.alibaba.doraemon.threadpool.Thread thread = RequestThreadFactory.getThreadSafeThread(Priority.LOW);
            thread.start(new Runnable() {
                @Override
                public void run() {

                    try {
                        //url不存在不再执行
                        if (!TextUtils.isEmpty(request.getRequestUrl())) {
                            addItem(request);

                            String requestUrl = request.getRequestUrl();
                            RequestClient launchedRequest = mAllWillLaunch.get(requestUrl);
                            // A new request waits only for a live in-flight request that can serve
                            // it, and a cache-only request can serve only cache-only followers.
                            // Example: in-flight network and new cache-only means wait; in-flight
                            // cache-only and new network means the new one launches and replaces
                            // the map entry.
                            boolean shouldWait2Query = (launchedRequest != null) // 第一个请求没有结束 并且
                                    && (!launchedRequest.isReadCacheOnly() || (request.isReadCacheOnly())) // 第一个不是只读缓存，或者后进来的也是只读缓存
                                    && !launchedRequest.isDead();// 并且第一个没有取消

                            if (shouldWait2Query) {
                                LinkedList<RequestClient> duplicateItems = mDuplicateRequest.get(requestUrl);
                                if (duplicateItems == null) {
                                    duplicateItems = new LinkedList<RequestClient>();
                                    mDuplicateRequest.put(requestUrl, duplicateItems);
                                }
                                // Cache-only waiters go to the end and network waiters to the
                                // front. cancelRequest promotes index 0, so it picks a network
                                // waiter first.
                                if (request.isReadCacheOnly()) {
                                    duplicateItems.add(request);
                                } else {
                                    duplicateItems.add(0, request);
                                }

                                // Calls bind2Request(true) on the in-flight request; cancelRequest
                                // calls bind2Request(false) once the waiting list for the URL
                                // becomes empty.
                                launchedRequest.bind2Request(true);

                                RequestEnv.notifyOnRequestDuplicate(requestUrl);

                            } else {
                                // Huge downloads take a thread from a separate source, and other
                                // requests get a thread chosen by URL and priority.
                                if (request.isHugeDownload()) {
                                    request.trigger(RequestThreadFactory.getHugeDownloadThread(request.getPriority()));
                                } else {
                                    request.trigger(RequestThreadFactory.getRequestThread(request.getRequestUrl(), request.getPriority()));
                                }
                                // Becomes the in-flight request for the URL, overwriting any dead
                                // or cache-only entry that did not qualify for waiting.
                                mAllWillLaunch.put(request.getRequestUrl(), request);
                                RequestEnv.notifyOnRequestTriggered(request.getRequestUrl());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            request.execute(thread);
        }
    }


    @Override
    public void launch(final RequestClient request) {
        if (request != null) {
            if (request.isHugeDownload()) {
                request.launch(RequestThreadFactory.getHugeDownloadThread(Priority.IMMEDIATE));
            } else {
                request.launch(RequestThreadFactory.getRequestThread(request.getRequestUrl(), Priority.IMMEDIATE));
            }
        }
    }

    @Override
    public void addRequest2Group(final RequestClient requestClient, final String group) {
        if (requestClient != null && !TextUtils.isEmpty(group)) {
            RequestThreadFactory.getThreadSafeThread(Priority.LOW).start(
                    new Runnable() {
                        @Override
                        public void run() {
                            LinkedList<RequestClient> items = mAllGroupedRequests.get(group);
                            if (items == null) {
                                items = new LinkedList<RequestClient>();
                                mAllGroupedRequests.put(group, items);
                            }
                            items.add(requestClient);


                            if (mPausedGroups.contains(group)) {
                                requestClient.pauseReqInGroup(group);
                            } else {
                                requestClient.resumeRequest();
                            }

                            if (!DefaultReqeustGroup.equals(group)) {
                                //手动加入分组不在列表之中 移除默认队列中的请求
                                LinkedList<RequestClient> defaultQueue = mAllGroupedRequests.get(DefaultReqeustGroup);
                                if (defaultQueue != null) {
                                    defaultQueue.remove(requestClient);
                                }

                            }
                        }
                    }
            );
        }
    }

    @Override
    public void removeRequestFromGroup(final RequestClient requestClient, final String group) {
        if (requestClient != null && !TextUtils.isEmpty(group)) {
            RequestThreadFactory.getThreadSafeThread(Priority.LOW).start(
                    new Runnable() {
                        @Override
                        public void run() {
                            List<RequestClient> items = mAllGroupedRequests.get(group);
                            if (items != null) {
                                items.remove(requestClient);
                            }

                            List<String> groups = requestClient.getGroups();
                            if (groups == null || groups.isEmpty()) {
                                addRequest2Group(requestClient, DefaultReqeustGroup);
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void cancelRequest(final RequestClient request) {

        if (request != null) {
            RequestThreadFactory.getThreadSafeThread(Priority.LOW).start(new Runnable() {

                @Override
                public void run() {
                    removeItem(request);

                    String requestUrl = request.getRequestUrl();

                    RequestClient launchedRequest = mAllWillLaunch.get(requestUrl);

                    if (launchedRequest == request) {//删除当前正在执行的请求
                        mAllWillLaunch.remove(requestUrl);

                        List<RequestClient> duplicateItems = mDuplicateRequest.get(requestUrl);
                        if (duplicateItems != null && duplicateItems.size() > 0) {
                            // Index 0 holds a network waiter when there is one. With the in-flight
                            // entry already removed, execute launches this waiter on its own, and
                            // the other waiters stay listed under the URL.
                            RequestClient bgRequest = duplicateItems.remove(0);
                            // execute adds the request to its groups again
                            removeItem(bgRequest);
                            //执行下一个request
                            execute(bgRequest);
                        }
                    } else {//删除重复请求
                        List<RequestClient> duplicateItems = mDuplicateRequest.get(requestUrl);
                        if (duplicateItems != null) {
                            duplicateItems.remove(request);

                            // When the last waiter leaves, the in-flight request gets
                            // bind2Request(false), which undoes the call made in execute.
                            if (duplicateItems.size() == 0 && launchedRequest != null) {
                                launchedRequest.bind2Request(false);
                            }
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onRequestFinished(final RequestClient request) {

        if (request != null) {
            RequestThreadFactory.getThreadSafeThread(Priority.LOW).start(new Runnable() {
                @Override
                public void run() {
                    String requestUrl = request.getRequestUrl();

                    DoraemonLog.outLogDebug("", CommonUtils.getAppendString("RequestQueue onRequestFinished url=", UrlUtil.getDesensitizationData(requestUrl)));

                    // The in-flight entry is removed first, so same-URL requests arriving after
                    // this start their own load instead of joining a list that is about to be
                    // cleared. A network request still in flight behind a cache-only one stays.
                    RequestClient launchedRequest = mAllWillLaunch.remove(requestUrl);
                    // The same rule applies here and to waiters: a result serves a receiver unless
                    // the result is cache-only and the receiver is not. Example: a finished
                    // cache-only request with an in-flight network request puts the entry back; a
                    // finished network request with an in-flight cache-only request delivers to
                    // it.
                    if (launchedRequest != null && launchedRequest != request) {
                        if (launchedRequest.isReadCacheOnly() || !request.isReadCacheOnly()) {
                            // Each receiver gets its own clone of mResponse, or null when there is
                            // no response.
                            launchedRequest.deliverWithResponse(RequestThreadFactory.getDeliverThread(Priority.LOW), request.mResponse != null ? request.mResponse.clone() : null);
                        } else {
                            mAllWillLaunch.put(requestUrl, launchedRequest);
                        }
                    }

                    List<RequestClient> duplicateItems = mDuplicateRequest.remove(requestUrl);
                    // Waiters the result cannot serve are collected here and stored back under the
                    // URL as a new list.
                    LinkedList<RequestClient> skippedItems = new LinkedList<RequestClient>();

                    if (duplicateItems != null) {
                        for (RequestClient br : duplicateItems) {
                            // Waiters that are not cache-only get nothing from a cache-only
                            // result; they stay in the map to wait for the network request.
                            if (br.isReadCacheOnly() || !request.isReadCacheOnly()) {
                                // Copies the finished request's stat model onto the waiter before
                                // delivering to it.
                                br.setTag(StatModelHelper.TAG_REQUEST_STAT, StatModelHelper.getStatModelFromRequest(request));
                                br.deliverWithResponse(RequestThreadFactory.getDeliverThread(Priority.LOW), request.mResponse != null ? request.mResponse.clone() : null);
                            } else {
                                skippedItems.add(br);
                            }

                        }
                    }
                    if (!skippedItems.isEmpty()) {
                        mDuplicateRequest.put(requestUrl, skippedItems);
                    }

                    // The finished request delivers its own response last, after every served
                    // waiter has been handed a clone.
                    request.deliver(RequestThreadFactory.getDeliverThread(Priority.LOW));
                }

            });

        }
    }

    @Override
    public void deliverFinsh(final RequestClient requestClient) {
        if (requestClient != null) {
            RequestThreadFactory.getThreadSafeThread(Priority.LOW).start(new Runnable() {
                @Override
                public void run() {
                    removeItem(requestClient);
                }
            });
        }
    }

    /**
     * 使指定分组的所有现有请求与新加入该组的请求暂停。
     *
     * @param groupName 请求分组名称
     * @see #resumeRequestsInGroup(String)
     */
    @Override
    public void pauseRequestInGroup(final String groupName) {
        // Empty names and the default group are ignored. The group is recorded as paused even with
        // no members, and an empty list is created for it; addItem and addRequest2Group then pause
        // requests that join it.
        if (!DefaultReqeustGroup.equals(groupName) && !TextUtils.isEmpty(groupName)) {
            RequestThreadFactory.getThreadSafeThread(Priority.NORMAL).start(
                    new Runnable() {
                        @Override
                        public void run() {
                            LinkedList<RequestClient> items = mAllGroupedRequests.get(groupName);
                            if (!mPausedGroups.contains(groupName)) {
                                mPausedGroups.add(groupName);
                            }
                            if (items != null) {
                                if (items.size() > 0) {
                                    for (RequestClient item : items) {
                                        item.pauseReqInGroup(groupName);
                                    }
                                }
                            } else {
                                items = new LinkedList<RequestClient>();
                                mAllGroupedRequests.put(groupName, items);
                            }
                        }
                    }
            );
        }
    }

    /**
     * 取消指定分组的所有现有请求。
     *
     * @param groupName 请求分组名称
     */
    @Override
    public void cancelRequestsInGroup(final String groupName, final boolean ignoreAllCancelTag) {
        // Each member gets cancelReqInGroup. The group's list and its paused mark are then
        // dropped, so later use of the same name starts fresh. Unlike pause, this also accepts the
        // default group.
        if (!TextUtils.isEmpty(groupName)) {
            RequestThreadFactory.getThreadSafeThread(Priority.NORMAL).start(
                    new Runnable() {
                        @Override
                        public void run() {
                            LinkedList<RequestClient> items = mAllGroupedRequests.get(groupName);
                            if (items != null && items.size() > 0) {
                                for (RequestClient item : items) {
                                    item.cancelReqInGroup(groupName, ignoreAllCancelTag);
                                }
                            }
                            mAllGroupedRequests.remove(groupName);
                            mPausedGroups.remove(groupName);
                        }
                    }
            );
        }
    }

    /**
     * 重启动指定分组中可以接收并执行的请求。
     *
     * @param groupName 请求分组名称
     * @see #pauseRequestInGroup(String)
     */
    @Override
    public void resumeRequestsInGroup(final String groupName) {
        if (!TextUtils.isEmpty(groupName)) {
            RequestThreadFactory.getThreadSafeThread(Priority.NORMAL).start(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The paused mark is cleared before members resume, so requests added
                            // from then on are not paused.
                            mPausedGroups.remove(groupName);
                            LinkedList<RequestClient> items = mAllGroupedRequests.get(groupName);
                            if (items != null && items.size() > 0) {
                                for (RequestClient item : items) {
                                    item.resumeReqInGroup(groupName);
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Requests with no groups go to the default group. Others are appended to each of their groups
     * and paused for each paused group, with no duplicate check and no resume call.
     */
    private void addItem(RequestClient request) {
        List<String> groups = request.getGroups();
        if (groups == null || groups.size() == 0) {
            LinkedList<RequestClient> items = mAllGroupedRequests.get(DefaultReqeustGroup);
            if (items == null) {
                items = new LinkedList<RequestClient>();
                mAllGroupedRequests.put(DefaultReqeustGroup, items);
            }
            items.add(request);
        } else {
            for (String group : groups) {
                LinkedList<RequestClient> items = mAllGroupedRequests.get(group);
                if (items == null) {
                    items = new LinkedList<RequestClient>();
                    mAllGroupedRequests.put(group, items);
                }
                items.add(request);

                if (mPausedGroups.contains(group)) {
                    request.pauseReqInGroup(group);
                }
            }
        }
    }

    /**
     * Undoes addItem using the groups the request reports now. LinkedList.remove drops only the
     * first entry equal to the request.
     */
    private void removeItem(RequestClient request) {
        List<String> groups = request.getGroups();
        if (groups == null || groups.size() == 0) {
            LinkedList<RequestClient> items = mAllGroupedRequests.get(DefaultReqeustGroup);
            if (items != null) {
                items.remove(request);
            }
        } else {
            for (String group : groups) {
                List<RequestClient> items = mAllGroupedRequests.get(group);
                if (items != null) {
                    items.remove(request);
                }
            }
        }
    }

}
