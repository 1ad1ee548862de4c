/*
 * Runs submitted tasks on a shared background pool that holds up to 100 queued tasks and usually
 * uses one thread. The pool is created once per class load. Tasks it cannot take are dropped and
 * reported to the SDK's user tracker.
 */
package com.alimm.xadsdk.base.async;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.AdSdkManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadExecutor {
    /**
     * A second thread starts only once 100 tasks are waiting; if the queue is full and both
     * threads are busy, the task is rejected.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 2, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(100), new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "Ad-SingleThread");
        }
    });

    static {
        // Lets the core thread exit after 60 idle seconds.
        executor.allowCoreThreadTimeOut(true);
        executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // The rejected task is never run; only a tracking event records it.
                AdSdkManager.getInstance().getUserTracker()
                        .track("", 19999, "xad_exception", "SingleThreadExecutor", "rejectTask", null);
            }
        });
    }

    public static void submit(@NonNull final Runnable runnable) {
        try {
            // Catching Throwable keeps failures from reaching callers of submit.
            executor.execute(runnable);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
