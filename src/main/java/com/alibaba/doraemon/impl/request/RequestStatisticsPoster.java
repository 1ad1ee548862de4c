/*
 * Keeps one static, process-wide list of statistics listeners and forwards each request event to
 * every listener. The callbacks run on the calling thread, in the order the listeners were
 * registered. Registration and notification may happen on different threads. No listener is told
 * of anything that happened before it was registered.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.request.RequestStatisticsListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the statistics of every request to the registered listeners.
 */
public class RequestStatisticsPoster {

    /**
     * A copy-on-write list lets each notify loop walk a snapshot. A listener may therefore
     * register or unregister, even from inside a callback, without a
     * ConcurrentModificationException, and the change applies from the next event.
     */
    private static final List<RequestStatisticsListener> sListeners = new CopyOnWriteArrayList<RequestStatisticsListener>();

    public static void registerStatisticsListener(RequestStatisticsListener listener) {
        // Null is ignored. A listener already present (by equals) is not added again, so it hears
        // each event once.
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    /**
     * Removing a listener that is absent, or null, leaves the list unchanged.
     */
    public static void unregisterStatisticsListener(RequestStatisticsListener listener) {
        sListeners.remove(listener);
    }

    public static void notifyRequestStart(String url, String bizId) {
        // If a listener throws, the exception reaches the caller and the listeners after it are
        // not told of this event.
        for (RequestStatisticsListener listener : sListeners) {
            listener.onRequestStart(url, bizId);
        }
    }

    public static void notifyHitCacheSuccess(String url, String bizId) {
        for (RequestStatisticsListener listener : sListeners) {
            // A cache hit and a cache miss share the onHitCache callback; only the boolean
            // differs, true here and false in notifyHitCacheFailed.
            listener.onHitCache(url, bizId, true);
        }
    }

    public static void notifyHitCacheFailed(String url, String bizId) {
        for (RequestStatisticsListener listener : sListeners) {
            listener.onHitCache(url, bizId, false);
        }
    }

    public static void notifyResultSuccess(long size, long cost, String url, String bizId) {
        for (RequestStatisticsListener listener : sListeners) {
            listener.onResultSuccess(size, cost, url, bizId);
        }
    }

    public static void notifyResultFailed(long errorCode, long cost, String url, String bizId, String errorMsg) {
        for (RequestStatisticsListener listener : sListeners) {
            listener.onResultFailed(errorCode, cost, url, bizId, errorMsg);
        }
    }

    public static void notifyTrafficState(long requestTraffic, long responseTraffic, String url, String bizId) {
        for (RequestStatisticsListener listener : sListeners) {
            listener.onTrafficState(requestTraffic, responseTraffic, url, bizId);
        }
    }
}
