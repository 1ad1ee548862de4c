/*
 * Shared two-thread scheduled pool for crash-report work, built once during class initialization
 * from the static priority and pool size; execute() hands a task to it and prints, rather than
 * throws, any submission failure.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异常上报的线程池
 */
public final class ReportExecutor {

    public static int priority = 10;

    public static final AtomicInteger threadCounter = new AtomicInteger();

    public static Integer poolSize = 2;

    /**
     * Static fields initialize in text order, so the pool sees priority 10 and size 2, and later
     * changes to either field do not affect it.
     */
    public static ScheduledExecutorService executor = Executors.newScheduledThreadPool(poolSize,
            new ReportThreadFactory(priority));

    static final class ReportThreadFactory implements ThreadFactory {
        private int priority;

        /**
         * 根据线程的优先级生成线程工厂
         *
         * @param priority 线程的优先级
         */
        public ReportThreadFactory(int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            int index = threadCounter.getAndIncrement();
            Thread thread = new Thread(r, "CrashReporter:" + index);
            thread.setPriority(priority);
            return thread;
        }

    }

    public static void execute(Runnable runnable) {
        try {
            // The returned Future is dropped, so an exception thrown by the task itself is held
            // there and never reported.
            executor.submit(runnable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
