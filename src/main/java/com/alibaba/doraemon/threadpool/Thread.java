/*
 * Handles one background task: set its priority and group first, then call one start overload. The
 * group calls (cancel, pause, resume, concurrency) act on a group by name rather than on this task
 * alone.
 */
package com.alibaba.doraemon.threadpool;

import android.os.Handler;

import com.alibaba.doraemon.Priority;

import java.util.concurrent.Callable;

/**
 * A one-shot background task handle (artifact "THREAD"): set its group and priority, then start
 * it once.
 */
public interface Thread {

    void start(Runnable r);

    void start(String name, Runnable r);

    /**
     * The Callable's result comes back through the Handler.Callback. The ProgressCallable overload
     * takes no callback because that type is itself a Handler.Callback.
     */
    void start(Callable<?> c, Handler.Callback callback);

    void start(String name, Callable<?> c, Handler.Callback callback);

    void start(ProgressCallable<?> c);

    void cancel(boolean mayInterruptIfRunning);

    boolean isCancelled();

    void setPriority(Priority priority);

    Priority getPriority();

    void addThread2Group(String groupName);

    void removeThreadFromGroup(String groupName);

    String getGroupName();

    void cancelGroupThread(boolean force);

    void pauseGroupThread();

    void resumeGroupThread();

    void setGroupConcurrents(int concurrents);

    /**
     * This takes a group name, so it can report on a group other than the one this handle joined.
     */
    int groupWaitingSize(String group);

    String dumpThreadStatus();
}
