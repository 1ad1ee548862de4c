package com.selrovel.protocol.android;

import com.selrovel.protocol.android.log.TraceLogger;

import java.util.Map;

/**
 * Reports SDK events (a name, its values, a message) to the trace log, off the caller's thread.
 */
public class EventReporter {

    private static IoTaskExecutor executor;

    public static void init(IoTaskExecutor ioExecutor) {
        executor = ioExecutor;
    }

    public static void report(final String event, final Map<String, String> values, final String message) {
        IoTaskExecutor.NamedTask task = new IoTaskExecutor.NamedTask("event") {
            @Override
            public void run() {
                TraceLogger.i("[event] %s %s %s", event, values, message);
            }
        };
        if (executor != null) {
            executor.execute(task);
        } else {
            task.run();
        }
    }
}
