/*
 * Lazily creates one shared ThreadPoolExecutor with double-checked locking on the volatile field.
 * stop shuts it down so that a later call builds a fresh pool.
 */
package com.youku.aliplayercommon.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池封装
 * </p>　
 * 说明：１.注意与UI线程的切换 ２.不要轻易调用{@link #stop()}
 */
public class ThreadManager {

    public static volatile ThreadPoolExecutor threadPool = null;

    public static ThreadPoolExecutor getThreadPool() {
        if (threadPool == null) {
            synchronized (ThreadManager.class) {
                if (threadPool == null) {
                    // With an unbounded queue, the executor adds threads beyond the core only when
                    // the queue refuses a task, so it runs at most three threads. Threads are
                    // named aliplayer_ plus the runnable's hash code.
                    threadPool = new ThreadPoolExecutor(3, 6, 10, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {

                        public Thread newThread(Runnable runnable) {
                            Thread thread = new Thread(runnable, "aliplayer_" + runnable.hashCode());
                            return thread;
                        }
                    });
                }
            }

        }
        return threadPool;
    }

    /**
     * 慎用
     */
    public static void stop() {
        if (null != threadPool) {
            // shutdown lets already queued tasks finish but rejects new ones submitted to this
            // instance.
            threadPool.shutdown();
            threadPool = null;
        }
    }
}
