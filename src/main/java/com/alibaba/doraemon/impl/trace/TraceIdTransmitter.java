/*
 * Carries the calling thread's trace id across thread hand-offs: pool tasks, Handler messages, and
 * explicitly wrapped Runnables and Callables. At hand-off the current id is captured and the
 * reference's transfer count is raised. When the work starts, the id becomes that thread's trace
 * id and the transfer count is lowered; when the work ends, the id is cleared. Cancelled tasks and
 * recycled messages release the transfer count instead, and mTransferId links each pending task or
 * message to its captured id between these callbacks.
 */
package com.alibaba.doraemon.impl.trace;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.threadpool.ThreadMonitorTask;
import com.alibaba.doraemon.utils.MessageUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class TraceIdTransmitter extends ThreadMonitorTask implements MessageUtils.MessageLifeCycleListener {
    /**
     * Synchronized because entries are added on the submitting thread but read and removed on the
     * executing thread.
     */
    private Map<Object, String> mTransferId = Collections.synchronizedMap(new HashMap<Object, String>());

    /**
     * Hands this object to the thread artifact and registers it with MessageUtils, so the task and
     * message callbacks below get called.
     */
    public TraceIdTransmitter() {
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.start(this, null);
        MessageUtils.regMessageExeListener(this);
    }

    public static Runnable wrapRunnable(Runnable runnable) {
        return new RunnableWrapper(runnable);
    }

    public static Callable<?> wrapCallable(Callable<?> callable) {
        return new CallableWrapper(callable);
    }

    public static Message obtainMessage(Runnable runnable) {
        return MessageUtils.obtainMessage(runnable);
    }

    @Override
    public void onThreadStart(Object runnable, String groupId) {
        String tId = TraceId.getThreadTraceId();
        if (!TextUtils.isEmpty(tId)) {
            mTransferId.put(runnable, tId);
            TraceIdReference traceIdRef = TraceId.getTraceIdRef(tId, "t");
            traceIdRef.incTransferRef();
        }
    }

    /**
     * Pool tasks take a real reference with incRef before the transfer count is dropped, so both
     * counts are never zero in between and the listener cannot remove the mapping mid hand-off.
     * Removing the entry here stops a later cancel callback from lowering the transfer count a
     * second time.
     */
    @Override
    public void onBeforeThreadExecute(Object runnable, String groupId) {
        String tId = mTransferId.get(runnable);
        if (!TextUtils.isEmpty(tId)) {
            TraceIdReference traceIdRef = TraceId.getTraceIdRef(tId, "b");
            TraceId.setThreadTraceId(tId);
            traceIdRef.incRef();
            traceIdRef.decTransferRef();
        }
        mTransferId.remove(runnable);
    }

    /**
     * Looks up only the existing mapping instead of calling getTraceIdRef. It then clears the id
     * so a reused pool thread does not inherit it.
     */
    @Override
    public void onAfterThreadExecute(Object runnable, String groupId) {
        String tId = TraceId.getThreadTraceId();
        TraceIdReference ref = TextUtils.isEmpty(tId) ? null : TraceId.sTraceIdRefs.get(tId);
        if (ref != null) {
            ref.decRef();
        }
        mTransferId.remove(runnable);
        TraceId.setThreadTraceId(null);
    }

    /**
     * remove returns null for a task that already started, and releaseTransfer ignores null.
     */
    @Override
    public void onThreadCanceled(Object runnable, String groupId) {
        releaseTransfer(mTransferId.remove(runnable));
    }

    @Override
    public void onMessageSend(Message msg) {
        String tId = TraceId.getThreadTraceId();
        if (!TextUtils.isEmpty(tId)) {
            mTransferId.put(msg, tId);
            TraceIdReference traceIdRef = TraceId.getTraceIdRef(tId, "m");
            traceIdRef.incTransferRef();
        }
    }

    /**
     * Unlike pool tasks, messages take no incRef here, and onMessageAfterExe makes no matching
     * decRef. The entry is removed so that onMessageRecycled does not release it again.
     */
    @Override
    public void onMessageBeforeExe(Message msg) {
        String tId = mTransferId.get(msg);
        if (!TextUtils.isEmpty(tId)) {
            TraceIdReference traceIdRef = TraceId.getTraceIdRef(tId, "e");
            TraceId.setThreadTraceId(tId);
            traceIdRef.decTransferRef();
        }
        mTransferId.remove(msg);
    }

    @Override
    public void onMessageAfterExe(Message msg) {
        mTransferId.remove(msg);
        TraceId.setThreadTraceId(null);
    }

    @Override
    public void onMessageRecycled(Message msg) {
        releaseTransfer(mTransferId.remove(msg));
    }

    private static void releaseTransfer(String tId) {
        if (!TextUtils.isEmpty(tId)) {
            TraceIdReference ref = TraceId.sTraceIdRefs.get(tId);
            if (ref != null) {
                ref.decTransferRef();
            }
        }
    }

    /**
     * The id is captured on the thread that constructs the wrapper, not the one that later calls
     * it. The transfer count stays raised until call runs.
     */
    public static class CallableWrapper implements Callable<Object> {
        private Callable<?> mRealCallable;
        private String mTraceId;

        public CallableWrapper(Callable<?> callable) {
            mRealCallable = callable;
            String tId = TraceId.getThreadTraceId();
            if (!TextUtils.isEmpty(tId)) {
                mTraceId = tId;
                TraceIdReference traceIdRef = TraceId.getTraceIdRef(mTraceId, "r");
                traceIdRef.incTransferRef();
            }
        }

        @Override
        public Object call() throws Exception {
            Object ret = null;
            if (mRealCallable != null) {
                TraceIdReference traceIdRef = TraceId.getTraceIdRef(mTraceId, "r");
                if (!TextUtils.isEmpty(mTraceId)) {
                    traceIdRef.decTransferRef();
                }

                TraceId.setThreadTraceId(traceIdRef.getTraceId());
                // The finally block clears the id even if the wrapped code throws, so the worker
                // thread does not keep it afterwards.
                try {
                    ret = mRealCallable.call();
                } finally {
                    TraceId.setThreadTraceId(null);
                }
            }

            return ret;
        }

        @Override
        public String toString() {
            return mRealCallable.getClass().getName();
        }
    }

    /**
     * Works the same way as CallableWrapper: it captures the id at construction and installs the
     * id only for the duration of run.
     */
    public static class RunnableWrapper implements Runnable {
        private Runnable mRealRunnable;
        private String mTraceId;

        public RunnableWrapper(Runnable run) {
            mRealRunnable = run;
            String tId = TraceId.getThreadTraceId();
            if (!TextUtils.isEmpty(tId)) {
                mTraceId = tId;
                TraceIdReference traceIdRef = TraceId.getTraceIdRef(mTraceId, "r");
                traceIdRef.incTransferRef();
            }
        }

        @Override
        public void run() {
            if (mRealRunnable != null) {
                TraceIdReference traceIdRef = TraceId.getTraceIdRef(mTraceId, "r");
                if (!TextUtils.isEmpty(mTraceId)) {
                    traceIdRef.decTransferRef();
                }
                TraceId.setThreadTraceId(traceIdRef.getTraceId());
                // Cleared in finally so an exception from the wrapped Runnable does not leave the
                // id on the worker thread.
                try {
                    mRealRunnable.run();
                } finally {
                    TraceId.setThreadTraceId(null);
                }
            }
        }

        @Override
        public String toString() {
            return mRealRunnable.getClass().getName();
        }
    }
}
