/*
 * Runs parallel sync tasks one at a time. startTask wraps each incoming SyncBundle in a
 * SyncParaTask and adds it to a waiting queue of at most 10 tasks. select moves the head of that
 * queue into a running queue of capacity one and runs it. endTask frees the running slot and
 * selects the next waiting task, so waiting tasks start only after endTask is called. Every public
 * method is synchronized.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.auth.SyncBundle;
import com.alibaba.wukong.auth.SyncParaTask;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.AckUtils;
import unnamed.TraceUtils;
import unnamed.TraceWrapper;

/**
 * There is sync service
 * it will start a sync task when received a sync message
 * also, it will make sure that there is only one task running
 */
public class SyncParaService {
    private static final int SYNC_WAITING_CONCURRENT = 10;
    private static final int SYNC_RUNNING_CONCURRENT = 1;
    private static SyncParaService sInstance;
    private static BlockingQueue<SyncParaTask> mWaitingTasks = new LinkedBlockingQueue<>(SYNC_WAITING_CONCURRENT);
    private static BlockingQueue<SyncParaTask> mRunningTasks = new LinkedBlockingQueue<>(SYNC_RUNNING_CONCURRENT);

    private SyncParaService() {
    }

    public static synchronized SyncParaService getInstance() {
        if (sInstance == null) {
            sInstance = new SyncParaService();
        }

        return sInstance;
    }

    /**
     * Start a synctask
     */
    public synchronized void startTask(SyncBundle model, ReceiverMessageHandler.MessageCallback ack) {
        TraceWrapper traceWrapper = TraceUtils.createTrace("[TAG] Sync para down", "base");
        try {
            // A null bundle is answered through the ack with a reason and is never queued.
            if (model == null) {
                traceWrapper.logError("[SYNC] SyncPushModel para null");
                AckUtils.ackWithReason(ack, "model is null");
                return;
            }

            SyncParaTask task = new SyncParaTask(model, ack);

            // With 10 tasks already waiting, the new task is dropped and only an error is logged.
            if (!mWaitingTasks.offer(task)) {
                traceWrapper.logError("[SYNC] sync para task is busy");
                return;
            }
            select();
        } finally {
            TraceUtils.endTrace(traceWrapper);
        }
    }

    /**
     * Select task from waiting queue to run queue
     */
    private synchronized void select() {
        TraceWrapper traceWrapper = TraceUtils.createTrace("[TAG] Sync para down", "base");
        try {
            // A task still in the running queue blocks selection until endTask polls it out.
            if (!mRunningTasks.isEmpty()) {
                traceWrapper.logInfo("[SYNC] sync para task is running, remain " + mWaitingTasks.size());
                return;
            }

            SyncParaTask task = mWaitingTasks.poll();
            if (task == null) {
                traceWrapper.logInfo("[SYNC] sync para task queue is empty");
                return;
            }

            // The task runs on the calling thread while this object's lock is held.
            if (mRunningTasks.offer(task)) {
                task.run();
            } else {
                traceWrapper.logError("[SYNC] sync para task add to run fail");
            }
        } finally {
            TraceUtils.endTrace(traceWrapper);
        }
    }

    /**
     * Finish the running task and start the next waiting one
     */
    public synchronized void endTask() {
        TraceUtils.logInfo("[TAG] Sync down", "[SYNC] sync task end",
                "base");

        mRunningTasks.poll();
        select();
    }

    /**
     * Clear all waiting and running tasks
     */
    public synchronized void reset() {
        // Only the queue entries are cleared; a task that is already running is not stopped.
        mWaitingTasks.clear();
        mRunningTasks.clear();
    }

    /**
     * Looks only at the running queue, so waiting tasks do not make the service count as busy.
     */
    public synchronized boolean isIdling() {
        return mRunningTasks.isEmpty();
    }
}
