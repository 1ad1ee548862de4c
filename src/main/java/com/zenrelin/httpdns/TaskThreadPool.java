package com.zenrelin.httpdns;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the resolve requests one after another, off the caller's thread.
 */
public class TaskThreadPool {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void addTaskToPool(final ThreadType type) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpDnsTools.sendRequest(type);
            }
        });
    }
}
