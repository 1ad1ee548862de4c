package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.threadpool.Thread;

/**
 * The threads the request library runs on, each kind in its own group of the thread artifact:
 * queue bookkeeping one at a time, requests and downloads a few at a time, deliveries in order.
 */
public class RequestThreadFactory {

    private static final String GROUP_QUEUE = "REQUEST_QUEUE";
    private static final String GROUP_REQUEST = "REQUEST";
    private static final String GROUP_HTTP = "REQUEST_HTTP";
    private static final String GROUP_HUGE = "REQUEST_HUGE";
    private static final String GROUP_HUGE_HTTP = "REQUEST_HUGE_HTTP";
    private static final String GROUP_DELIVER = "REQUEST_DELIVER";

    public static Thread getThreadSafeThread(Priority priority) {
        return thread(GROUP_QUEUE, 1, priority);
    }

    /**
     * A thread to dispatch the request for url on.
     */
    public static Thread getRequestThread(String url, Priority priority) {
        return thread(GROUP_REQUEST, 4, priority);
    }

    public static Thread getHttpRequestThread(Priority priority) {
        return thread(GROUP_HTTP, 4, priority);
    }

    public static Thread getHugeDownloadThread(Priority priority) {
        return thread(GROUP_HUGE, 2, priority);
    }

    public static Thread getHugeHttpDownloadThread(Priority priority) {
        return thread(GROUP_HUGE_HTTP, 2, priority);
    }

    public static Thread getDeliverThread(Priority priority) {
        return thread(GROUP_DELIVER, 1, priority);
    }

    private static Thread thread(String group, int concurrents, Priority priority) {
        Thread thread = (Thread) Doraemon.getArtifact("THREAD");
        if (thread != null) {
            thread.addThread2Group(group);
            thread.setGroupConcurrents(concurrents);
            thread.setPriority(priority);
        }
        return thread;
    }
}
