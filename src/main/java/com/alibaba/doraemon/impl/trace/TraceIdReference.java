/*
 * Keeps reference counts for one trace id: a total count, a per-thread breakdown and a separate
 * transfer count for hand-offs that have not started yet. Each change to either count runs every
 * registered listener while this object's lock is held, so a listener reads counts that match the
 * change that triggered it. TraceImpl's listener relies on this to drop the id mapping once both
 * counts reach zero.
 */
package com.alibaba.doraemon.impl.trace;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TraceIdReference {
    private static final String TAG = "TraceIdReference";

    /**
     * Static and shared by all instances. It is copy-on-write, so the for-each loops in the
     * counting methods do not fail if a listener is added during notification.
     */
    private static List<TraceIdRefListener> sListeners = new CopyOnWriteArrayList<TraceIdRefListener>();

    // 记录每个线程对当前traceId的引用次数
    private Map<Long, Integer> mThreadRef = new HashMap<Long, Integer>();
    /**
     * Counts hand-offs (pool tasks, messages, wrapped Runnables and Callables) that captured this
     * id but have not started running. The listener needs both this count and mRefCount at zero,
     * so queued work keeps the mapping alive.
     */
    private int mTransferRefCount = 0;
    /**
     * Counts active references across all threads. It never drops below zero because decRef only
     * decrements it while it is positive.
     */
    private int mRefCount = 0;
    private String mTraceId = null;
    private String mTag = null;


    protected TraceIdReference(String traceid) {
        mTraceId = traceid;
    }

    /**
     * Returns this thread's count after the increment. For example, a thread's first call returns
     * 1 and its second returns 2.
     */
    public synchronized int incRef() {
        mRefCount++;
        long threadId = Thread.currentThread().getId();
        Integer threadRefInteger = mThreadRef.get(threadId);
        int threadRef = 1;
        if (threadRefInteger == null) {
            threadRefInteger = 1;
            threadRef = threadRefInteger;
            mThreadRef.put(threadId, threadRefInteger);
        } else {
            threadRefInteger++;
            threadRef = threadRefInteger;
            mThreadRef.put(threadId, threadRefInteger);
        }

        for (TraceIdRefListener listener : sListeners) {
            listener.onTraceIdRefChanged(this);
        }

        return threadRef;
    }

    /**
     * Returns this thread's remaining count and removes the map entry at 0, so idle threads leave
     * nothing behind. For example, after two incRef calls, decRef returns 1 and then 0. A thread
     * with no entry gets 0 and an error log, while the total is still lowered if it is positive.
     */
    public synchronized int decRef() {
        if (mRefCount > 0) {
            mRefCount--;
        } else {
            Log.e(TAG, "ref is 0,can't dec");
        }

        long threadId = Thread.currentThread().getId();
        Integer threadRefInteger = mThreadRef.get(threadId);
        int threadRef = 0;
        if (threadRefInteger != null) {
            threadRefInteger--;
            threadRef = threadRefInteger;
            if (threadRefInteger > 0) {
                mThreadRef.put(threadId, threadRefInteger);
            } else {
                mThreadRef.remove(threadId);
            }
        } else {
            Log.e(TAG, "thread ref is 0,can't dec");
        }

        for (TraceIdRefListener listener : sListeners) {
            listener.onTraceIdRefChanged(this);
        }

        return threadRef;
    }

    public synchronized void incTransferRef() {
        mTransferRefCount++;

        for (TraceIdRefListener listener : sListeners) {
            listener.onTraceIdRefChanged(this);
        }
    }

    public synchronized void decTransferRef() {
        if (mTransferRefCount > 0) {
            mTransferRefCount--;
        } else {
            Log.e(TAG, "TransferRefCount is 0,can't dec");
        }

        for (TraceIdRefListener listener : sListeners) {
            listener.onTraceIdRefChanged(this);
        }
    }

    public synchronized int getTransferRefCount() {
        return mTransferRefCount;
    }

    public synchronized int getRefCount() {
        return mRefCount;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public String getTraceId() {
        return mTraceId;
    }

    /**
     * A listener added twice is called twice, and listeners are never removed.
     */
    public static synchronized void addListener(TraceIdRefListener listener) {
        if (sListeners == null) {
            sListeners = new CopyOnWriteArrayList<TraceIdRefListener>();
        }
        sListeners.add(listener);
    }

    public interface TraceIdRefListener {
        void onTraceIdRefChanged(TraceIdReference traceIdRef);
    }
}
