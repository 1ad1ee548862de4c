/*
 * Runs HTTP request clients so that only one request per URL fetches at a time, and tracks them by
 * named group for pausing, resuming and cancelling. execute registers a request in its groups and
 * then, under a lock on the duplicate map, either starts it on a pooled thread as the URL's
 * running request or queues it behind the running one. completeRequest clears the URL's entries
 * and hands each queued request its own clone of the response, withholding cache-only results from
 * requests that need network data. cancelRequest promotes the first queued request when the
 * running one is cancelled.
 */
package com.alibaba.doraemon.impl.request;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.RequestEnv;
import com.alibaba.doraemon.request.AbsRequestQueue;
import com.alibaba.doraemon.track.StatModelHelper;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.UrlUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HTTP请求实体类集合
 * 
 */
public class RequestQueueV2 implements AbsRequestQueue<RequestClientV2> {
    /**
     * Group key for requests that report no groups of their own; pauseRequestInGroup ignores it,
     * but cancelRequestsInGroup does not.
     */
    private final static String DefaultReqeustGroup = "default_request_group";
    /**
     * Maps each URL to the request currently started for it; later compatible requests for that
     * URL wait in mDuplicateRequest instead of fetching, and the entry is dropped on completion or
     * cancellation.
     */
    private final Map<String, RequestClientV2> mAllWillLaunch = new ConcurrentHashMap<String, RequestClientV2>();
    //由于要根据分组取消请求，所以需要对请求进行分组，写入时需要同步，遍历时不需要，所以放弃ArrayList，改用CopyOnWriteArrayList
    private final Map<String, CopyOnWriteArrayList<RequestClientV2>> mAllGroupedRequests = new ConcurrentHashMap<String, CopyOnWriteArrayList<RequestClientV2>>();
    /**
     * Names of paused groups, checked whenever a request joins a group so that it starts out
     * paused.
     */
    private final List<String> mPausedGroups = Collections.synchronizedList(new LinkedList<String>());
    /**
     * Maps each URL to the requests waiting on its running request, network requests at the head
     * and cache-only ones at the tail; this map is also the lock under which execute and
     * completeRequest update both URL maps together.
     */
    private final Map<String, CopyOnWriteArrayList<RequestClientV2>> mDuplicateRequest = new ConcurrentHashMap<String, CopyOnWriteArrayList<RequestClientV2>>();

    /**
     * Registers the request in its groups, then either queues it behind a running request for the
     * same URL or starts it itself; a request with an empty URL is only announced as waiting, and
     * any exception is printed and swallowed.
     */
    @Override
    public void execute(final RequestClientV2 request) {
        if (null != request) {
            RequestEnv.notifyOnRequestWait(request.getRequestUrl());
            try {
                if (!TextUtils.isEmpty(request.getRequestUrl())) {
                    addItem(request);
                    final String url = request.getRequestUrl();
                    // The lookup in mAllWillLaunch and the writes to both maps share one lock with
                    // completeRequest, so a finishing request cannot remove the URL entry between
                    // the lookup and the queueing.
                    synchronized (mDuplicateRequest) {
                    final RequestClientV2 ready2Run = mAllWillLaunch.get(url);
                    // A request joins when the running one is live and either fetches from the
                    // network or, like the newcomer, reads cache only; e.g. a network request
                    // arriving while a cache-only one runs does not join, is started separately
                    // below and replaces the URL entry.
                    if (null != ready2Run && (!ready2Run.isReadCacheOnly() || request.isReadCacheOnly())
                            && !ready2Run.isDead()) {
                        CopyOnWriteArrayList<RequestClientV2> requests = mDuplicateRequest.get(url);
                        if (requests == null) {
                            requests = new CopyOnWriteArrayList<RequestClientV2>();
                            mDuplicateRequest.put(url, requests);
                        }
                        // Network requests go to the head and cache-only ones to the tail, so
                        // cancelRequest, which promotes index 0, promotes a network request
                        // whenever one is waiting.
                        if (request.isReadCacheOnly()) {
                            requests.add(request);
                        } else {
                            requests.add(0, request);
                        }
                        // 直接启动那个一样的
                        com.alibaba.doraemon.threadpool.Thread thread = null;
                        if (request.isHugeDownload()) {
                            thread = RequestThreadFactory.getHugeDownloadThread(Priority.IMMEDIATE);
                        } else {
                            thread = RequestThreadFactory.getRequestThread(request.getRequestUrl(), Priority.IMMEDIATE);
                        }
                        ready2Run.setRunningThread(thread);
                        thread.start(new Runnable() {

                            @Override
                            public void run() {
                                ready2Run.bind2Request(true);
                                RequestEnv.notifyOnRequestDuplicate(request.getRequestUrl());
                            }
                        });
                    } else {
                        // No live compatible request runs for this URL, so this one is started on
                        // a huge-download or per-URL request thread and recorded as the URL's
                        // running request.
                        com.alibaba.doraemon.threadpool.Thread thread = null;
                        if (request.isHugeDownload()) {
                            thread = RequestThreadFactory.getHugeDownloadThread(Priority.IMMEDIATE);
                        } else {
                            thread = RequestThreadFactory.getRequestThread(request.getRequestUrl(), Priority.IMMEDIATE);
                        }
                        request.setRunningThread(thread);
                        thread.start(new Runnable() {

                            @Override
                            public void run() {
                                RequestEnv.notifyOnRequestTriggered(request.getRequestUrl());
                                request.trigger();
                            }
                        });

                        // Recording inside the lock means this request's own completion, which
                        // takes the same lock, always finds the entry.
                        mAllWillLaunch.put(request.getRequestUrl(), request);
                    }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls the request's own launch, moving it onto a pooled huge-download or per-URL thread when
     * called on the main looper and running it inline on any other thread.
     */
    @Override
    public void launch(final RequestClientV2 request) {
        if (null != request) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                com.alibaba.doraemon.threadpool.Thread thread = null;
                if (request.isHugeDownload()) {
                    thread = RequestThreadFactory.getHugeDownloadThread(Priority.IMMEDIATE);
                } else {
                    thread = RequestThreadFactory.getRequestThread(request.getRequestUrl(), Priority.IMMEDIATE);
                }
                request.setRunningThread(thread);
                thread.start(new Runnable() {

                    @Override
                    public void run() {
                        request.launch();
                    }
                });
            } else {
                request.launch();
            }
        }
    }

    /**
     * Appends the request to the named group, creating the list on first use, and pauses it if the
     * group is paused or resumes it otherwise; joining any named group takes it out of the default
     * group, and a null request or empty name is ignored.
     */
    @Override
    public void addRequest2Group(final RequestClientV2 requestClient, final String group) {
        if (null == requestClient || TextUtils.isEmpty(group)) {
            return;
        }
        CopyOnWriteArrayList<RequestClientV2> requests = mAllGroupedRequests.get(group);
        if (null == requests) {
            requests = new CopyOnWriteArrayList<RequestClientV2>();
            mAllGroupedRequests.put(group, requests);
        }
        requests.add(requestClient);
        if (mPausedGroups.contains(group)) {
            requestClient.pauseReqInGroup(group);
        } else {
            requestClient.resumeRequest();
        }

        if (!DefaultReqeustGroup.equals(group)) {
            final CopyOnWriteArrayList<RequestClientV2> defaultGroup = mAllGroupedRequests.get(DefaultReqeustGroup);
            if (null != defaultGroup) {
                defaultGroup.remove(requestClient);
            }
        }
    }

    /**
     * Takes the request out of one group's list; if the request then reports no groups, it is put
     * into the default group so it is still held in some group list.
     */
    @Override
    public void removeRequestFromGroup(final RequestClientV2 requestClient, final String group) {
        if (null == requestClient || TextUtils.isEmpty(group)) {
            return;
        }
        final List<RequestClientV2> groupRequest = mAllGroupedRequests.get(group);
        if (null != groupRequest) {
            groupRequest.remove(requestClient);
        }
        final List<String> groups = requestClient.getGroups();
        if (null == groups || groups.isEmpty()) {
            addRequest2Group(requestClient, DefaultReqeustGroup);
        }
    }

    /**
     * Drops the request from its groups, then either hands its role as the URL's running request
     * to the first waiting duplicate or removes it from the waiting list.
     */
    @Override
    public void cancelRequest(final RequestClientV2 request) {
        if (null != request) {
            removeItem(request);
            final String url = request.getRequestUrl();
            final RequestClientV2 ready2Run = mAllWillLaunch.get(url);
            // Identity comparison: only the exact object recorded for the URL counts as running;
            // any other request is looked for among the waiting duplicates.
            if (ready2Run == request) {
                mAllWillLaunch.remove(url);

                final List<RequestClientV2> requests = mDuplicateRequest.get(url);
                if (null != requests && requests.size() > 0) {
                    // With the URL entry gone, execute(next) finds no running request and starts
                    // next as the new one; the remaining waiters stay in mDuplicateRequest and are
                    // served when next completes.
                    final RequestClientV2 next = requests.remove(0);
                    // execute adds the request to its groups again
                    removeItem(next);
                    // 直接启动队列中的插队请求
                    execute(next);
                }
            } else {
                final List<RequestClientV2> requests = mDuplicateRequest.get(url);
                if (null != requests) {
                    requests.remove(request);
                    if (requests.size() == 0) {
                        if (null != ready2Run) {
                            /**
                             * last duplicate request item canceled, so need set
                             * ready2Run.duplicateReq to null
                             */
                            ready2Run.bind2Request(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses where completeRequest runs: a per-URL request thread when called on the main looper,
     * the deliver thread when the request carries a true LWP tag and a thread is returned,
     * otherwise the calling thread.
     */
    @Override
    public void onRequestFinished(final RequestClientV2 request) {
        if (null == request) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            final com.alibaba.doraemon.threadpool.Thread thread = RequestThreadFactory.getRequestThread(request.getRequestUrl(), Priority.IMMEDIATE);
            thread.start(new Runnable() {

                @Override
                public void run() {
                    completeRequest(request);
                }
            });
        } else {
            final Object tagLwp = request.getTag(LWPDispatcher.TAG_LWP);
            boolean isFromLwp = false;
            // Only a Boolean tag counts; a missing or other-typed tag means the request is not
            // from LWP.
            if (null != tagLwp && tagLwp instanceof Boolean) {
                isFromLwp = (Boolean)tagLwp;
            }

            if (isFromLwp) {
                final com.alibaba.doraemon.threadpool.Thread thread = RequestThreadFactory.getDeliverThread(Priority.IMMEDIATE);
                if (null != thread) {
                    thread.start(new Runnable() {

                        @Override
                        public void run() {
                            RequestQueueV2.this.completeRequest(request);
                        }
                    });
                }
            } else {
                completeRequest(request);
            }
        }
    }

    /**
     * Removes the URL's running entry and waiting list, delivers a separate clone of this response
     * to the recorded running request and to each waiter, and finally delivers to this request;
     * e.g. network request A with waiters [B, C] gives B and C one clone each, then A gets
     * deliver().
     */
    private void completeRequest(final RequestClientV2 request) {
        if (null == request) {
            return;
        }
        DoraemonLog.outLogDebug("completeRequest", "tagId:" + Thread.currentThread().getId());
        final String url = request.getRequestUrl();
        DoraemonLog.outLogDebug("", CommonUtils.getAppendString("RequestQueueV2 onRequestFinished url=", UrlUtil.getDesensitizationData(url)));
        // call finish, if the url request is duplicate, need to re dispatch to
        // real listener
        final RequestClientV2 requestLaunched;
        final List<RequestClientV2> requests;
        synchronized (mDuplicateRequest) {
            // Both removals share the lock with execute, so a request arriving concurrently either
            // joined before this point and is served below, or finds no entry and starts its own
            // fetch.
            requestLaunched = mAllWillLaunch.remove(url);
            requests = mDuplicateRequest.remove(url);
            // A cache-only result leaves a network request still in flight, and the network
            // requests waiting for it, in place.
            if (request.isReadCacheOnly()) {
                // Example: cache-only D was recorded, then network E arrived, was started on its
                // own and replaced the entry; when D finishes, E is put back as the running
                // request and only network waiters are kept for it.
                if (null != requestLaunched && !requestLaunched.isReadCacheOnly()) {
                    mAllWillLaunch.put(url, requestLaunched);
                }
                final CopyOnWriteArrayList<RequestClientV2> waiting = new CopyOnWriteArrayList<RequestClientV2>();
                if (null != requests) {
                    for (RequestClientV2 requestClient : requests) {
                        if (!requestClient.isReadCacheOnly()) {
                            waiting.add(requestClient);
                        }
                    }
                }
                if (!waiting.isEmpty()) {
                    mDuplicateRequest.put(url, waiting);
                }
            }
        }
        // If the URL entry belongs to another request, that request still receives this result,
        // unless it needs network data and this result came from the cache only.
        if (null != requestLaunched && requestLaunched != request) {
            if (!requestLaunched.isReadCacheOnly() && request.isReadCacheOnly()) {
                // allWillLaunch请求下发cache，而cacheOnly不下发cache，只下发网络
            } else {
                // Cloning gives each receiver its own body stream, so reading one does not consume
                // another; a null response is passed on as null.
                requestLaunched.deliverWithResponse(null != request.mResponse ? request.mResponse.clone() : null);
            }

        }

        // The whole duplicate list was removed together with the URL entry, so a request for this
        // URL arriving later starts fresh instead of joining a finished one.
        if (null != requests) {
            for (RequestClientV2 requestClient : requests) {
                // if requestClient.isReadCacheOnly is true, requestClient did
                // not get cache and the requestClient want to get cache.
                if (!requestClient.isReadCacheOnly() && request.isReadCacheOnly()) {
                    //只从缓存里面读的不下发网络回来的新的内容
                    continue;
                }
                // The waiter is tagged with statistics taken from the request that actually
                // fetched before its own response is delivered.
                requestClient.setTag(StatModelHelper.TAG_REQUEST_STAT, StatModelHelper.getStatModelFromRequest(request));
                requestClient.deliverWithResponse(null != request.mResponse ? request.mResponse.clone() : null);
            }
        }
        // The finishing request is delivered last, after every clone has been taken from its
        // response.
        request.deliver();
    }

    /**
     * Runs once a request's delivery is done and only drops it from its group lists; the URL maps
     * are left to completeRequest and cancelRequest.
     */
    @Override
    public void deliverFinsh(final RequestClientV2 requestClient) {
        if (null != requestClient) {
            removeItem(requestClient);
        }
    }

    /**
     * Marks a named group paused and pauses its current members; the default group and empty names
     * are ignored. An unseen group gets an empty list, and requests added later are paused on
     * entry because the name is in mPausedGroups.
     */
    @Override
    public void pauseRequestInGroup(String groupName) {
        if (!DefaultReqeustGroup.equals(groupName) && !TextUtils.isEmpty(groupName)) {
            CopyOnWriteArrayList<RequestClientV2> requests = mAllGroupedRequests.get(groupName);
            if (!mPausedGroups.contains(groupName)) {
                mPausedGroups.add(groupName);
            }
            if (null != requests) {
                if (requests.size() > 0) {
                    for (RequestClientV2 r : requests) {
                        r.pauseReqInGroup(groupName);
                    }
                }
            } else {
                requests = new CopyOnWriteArrayList<RequestClientV2>();
                mAllGroupedRequests.put(groupName, requests);
            }
        }
    }

    /**
     * Cancels every member with the given interrupt flag, then forgets the group's list and paused
     * mark, so a later request naming this group starts a fresh, unpaused list.
     */
    @Override
    public void cancelRequestsInGroup(String groupName, boolean interrupt) {
        if (!TextUtils.isEmpty(groupName)) {
            CopyOnWriteArrayList<RequestClientV2> items = mAllGroupedRequests.get(groupName);
            if (null != items && items.size() > 0) {
                for (RequestClientV2 r : items) {
                    r.cancelReqInGroup(groupName, interrupt);
                }
            }
            mAllGroupedRequests.remove(groupName);
            mPausedGroups.remove(groupName);
        }
    }

    /**
     * The paused mark is cleared before members are resumed, so requests added from now on are no
     * longer paused on entry.
     */
    @Override
    public void resumeRequestsInGroup(String groupName) {
        if (!TextUtils.isEmpty(groupName)) {
            mPausedGroups.remove(groupName);
            CopyOnWriteArrayList<RequestClientV2> requests = mAllGroupedRequests.get(groupName);
            if (null != requests && requests.size() > 0) {
                for (RequestClientV2 r : requests) {
                    r.resumeReqInGroup(groupName);
                }
            }
        }
    }

    /**
     * Adds the request to each group it reports, or to the default group when it reports none,
     * pausing it in any group already marked paused; unlike addRequest2Group it never calls
     * resume.
     */
    private void addItem(final RequestClientV2 request) {
        final List<String> groups = request.getGroups();
        if (null == groups || groups.size() == 0) {
            CopyOnWriteArrayList<RequestClientV2> requests = mAllGroupedRequests.get(DefaultReqeustGroup);
            if (null == requests) {
                requests = new CopyOnWriteArrayList<RequestClientV2>();
                mAllGroupedRequests.put(DefaultReqeustGroup, requests);
            }
            requests.add(request);
        } else {
            for (String group : groups) {
                CopyOnWriteArrayList<RequestClientV2> requests = mAllGroupedRequests.get(group);
                if (null == requests) {
                    requests = new CopyOnWriteArrayList<RequestClientV2>();
                    mAllGroupedRequests.put(group, requests);
                }
                requests.add(request);
                if (mPausedGroups.contains(group)) {
                    request.pauseReqInGroup(group);
                }
            }
        }
    }

    /**
     * Mirror of addItem: removes the request from every group it currently reports, or from the
     * default group when it reports none; groups without a list are skipped.
     */
    private void removeItem(final RequestClientV2 request) {
        final List<String> groups = request.getGroups();
        if (null == groups || groups.size() == 0) {
            final CopyOnWriteArrayList<RequestClientV2> requests = mAllGroupedRequests.get(DefaultReqeustGroup);
            if (null != requests) {
                requests.remove(request);
            }
        } else {
            for (String group : groups) {
                final List<RequestClientV2> groupRequest = mAllGroupedRequests.get(group);
                if (null != groupRequest) {
                    groupRequest.remove(request);
                }
            }
        }
    }

}
