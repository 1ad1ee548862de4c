/*
 * Runs monitoring work on one lazily created, shared pool of three low-priority threads named
 * AppMonitor:n. The schedule methods take the future returned by an earlier call and cancel it if
 * it is still pending. A caller that keeps passing back its last future therefore has at most one
 * live task of that kind.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用监控用全局线程池
 */
public final class MonitorExecutor {

    public static MonitorExecutor instance;
    private static ScheduledExecutorService executor;
    private static int threadPriority = Thread.MIN_PRIORITY;
    private static final AtomicInteger threadCounter = new AtomicInteger();

    private static synchronized ScheduledExecutorService getExecutor() {
        if (executor == null) {
            // threadPriority is read only here, when the pool is first built.
            executor = Executors.newScheduledThreadPool(3, new PriorityThreadFactory(threadPriority));
        }
        return executor;
    }

    /**
     * 延迟提交runnable
     *
     * @param future 上次提交的任务
     */
    public static ScheduledFuture scheduleDelayed(ScheduledFuture future, Runnable r, long delay) {
        // cancel(true) interrupts a run already in progress; repeated calls push execution to
        // delay ms after the latest call.
        if (future != null && !future.isDone()) {
            future.cancel(true);
        }
        return getExecutor().schedule(r, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * 每隔period再提交runnanle
     *
     * @param future 上次提交的任务
     */
    public static ScheduledFuture schedulePeriodic(ScheduledFuture future, Runnable r, long period) {
        if (future != null && !future.isDone()) {
            future.cancel(false);
        }
        // The first run comes 1000 ms after scheduling, then one every period ms; cancel(false)
        // above lets a running execution finish.
        return getExecutor().scheduleAtFixedRate(r, 1000, period, TimeUnit.MILLISECONDS);
    }

    public static void submitTask(final Runnable r) {
        try {
            // Submission failures such as rejection are printed and swallowed; the task's own
            // exceptions stay in the discarded Future.
            getExecutor().submit(r);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static synchronized MonitorExecutor getInstance() {
        if (instance == null) {
            instance = new MonitorExecutor();
        }
        return instance;
    }

    static final class PriorityThreadFactory implements ThreadFactory {

        private int priority;

        public PriorityThreadFactory(int proiority) {
            this.priority = proiority;
        }

        @Override
        public final Thread newThread(Runnable r) {
            int threadId = threadCounter.getAndIncrement();
            Thread thread = new Thread(r, "AppMonitor:" + threadId);
            thread.setPriority(priority);
            return thread;
        }

    }
}
