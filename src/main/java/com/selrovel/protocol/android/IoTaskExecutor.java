package com.selrovel.protocol.android;

/**
 * Runs the SDK's background work; each task carries a name for the logs and the thread.
 */
public interface IoTaskExecutor {

    void execute(NamedTask task);

    void submit(NamedTask task);

    abstract class NamedTask implements Runnable {
        final String name;

        public NamedTask(String name) {
            this.name = name;
        }
    }
}
