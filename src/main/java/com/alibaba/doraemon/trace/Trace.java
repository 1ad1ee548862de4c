package com.alibaba.doraemon.trace;

import android.os.Message;

import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.Date;

/**
 * Artifact "TRACE": a trace written to the trace log files under a category. startTrace gives the
 * current thread a trace id, which follows the work handed on (wrapped runnables, callables and
 * messages) until endTrace.
 */
public interface Trace {

    void startTrace(String name, String category, String... context);

    void endTrace();

    void info(String... info);

    void info(boolean forceUseWorkThread, String... info);

    void bridge(String info1, String info2);

    void bridgeFrom(String info1);

    void bridgeTo(String info2);

    void error(String... info);

    Runnable wrapRunnable(Runnable run);

    Callable<?> wrapCallable(Callable<?> callable);

    Message obtainMessage(Runnable run);

    /**
     * Writes the log of one category between from and to, at level and above, to os.
     */
    void fill2OutputStream(OutputStream os, String category, int level, Date from, Date to);

    /**
     * Writes the logs of every category under category to os.
     */
    void fillAll2OutputStream(String category, OutputStream os, int level, Date from, Date to);
}
