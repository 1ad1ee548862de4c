package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs work off the main thread: a shared pool for work to run now, one scheduler thread for
 * delayed work. The threads are daemons, so they never keep the process alive.
 */
public final class TaskScheduler {
    private static final ThreadFactory FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "TaskScheduler");
            thread.setDaemon(true);
            return thread;
        }
    };
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(FACTORY);
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(FACTORY);

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void post(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static Future<?> submit(Runnable task) {
        return EXECUTOR.submit(task);
    }

    /**
     * priority is the caller's class of work; every class runs on the shared pool.
     */
    public static void schedule(Runnable task, int priority) {
        EXECUTOR.execute(task);
    }

    public static <T> ScheduledFuture<T> schedule(Callable<T> task, long delay, TimeUnit unit) {
        return SCHEDULER.schedule(task, delay, unit);
    }
}
