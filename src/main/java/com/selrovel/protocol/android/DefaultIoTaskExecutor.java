/*
 * Runs named tasks on a cached pool of daemon threads, so the workers do not keep the process
 * alive. Each task renames its worker thread to prefix-name before it runs, and submit behaves
 * exactly like execute.
 */
package com.selrovel.protocol.android;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * An IoTaskExecutor on a cached pool of daemon threads; a running task names its thread.
 */
public class DefaultIoTaskExecutor implements IoTaskExecutor {

    private final String prefix;
    private final ExecutorService pool;

    public DefaultIoTaskExecutor() {
        this("lwp-io");
    }

    public DefaultIoTaskExecutor(String prefix) {
        this.prefix = prefix;
        this.pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // A new thread starts with the bare prefix; the name becomes, for example,
                // lwp-io-connect once the connect task runs on it.
                Thread thread = new Thread(r, DefaultIoTaskExecutor.this.prefix);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    @Override
    public void execute(final NamedTask task) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName(prefix + "-" + task.name);
                task.run();
            }
        });
    }

    @Override
    public void submit(NamedTask task) {
        execute(task);
    }
}
