/*
 * Lazily created minimum-priority scheduled pool whose threads are named "RestSend:N"; the pool is
 * static and shared by every instance, while the pool size is an instance field.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异常上报的线程池
 */
public final class RestSendExecutor {

    public static int priority = 1;

    public static final AtomicInteger threadCounter = new AtomicInteger();

    /**
     * Read only when the shared pool is first created, so only the size held by the instance that
     * first calls execute takes effect.
     */
    public Integer poolSize = 2;

    public static ScheduledExecutorService executor;

    static final class RestThreadFactory implements ThreadFactory {
        private int priority;

        /**
         * 根据线程的优先级生成线程工厂
         *
         * @param priority 线程的优先级
         */
        public RestThreadFactory(int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            int index = threadCounter.getAndIncrement();
            Thread thread = new Thread(r, "RestSend:" + index);
            thread.setPriority(priority);
            return thread;
        }

    }

    /**
     * The pool is created on first use. Creation is guarded by the class lock.
     */
    public synchronized void execute(Runnable runnable) {
        try {
            // The method's own lock covers just this instance; the class lock keeps two instances
            // from each creating a pool.
            synchronized (RestSendExecutor.class) {
                if (executor == null) {
                    executor = Executors.newScheduledThreadPool(poolSize,
                            new RestThreadFactory(priority));
                }
            }
            // Submission failures, such as a rejected task, are printed and not rethrown.
            executor.submit(runnable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
