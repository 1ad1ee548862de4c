/*
 * Builds a priority thread pool and wraps it in two executor schedulers, one limited by
 * maxNetworkRunningAtFast and one by 3; getScheduler returns only the second.
 */
package unnamed;

public final class SchedulerFactory implements SchedulerSupplier {
    private final Scheduler executor;
    private final int maxNetworkRunningAtFast;
    private final int maxNetworkRunningAtSlow;
    private SerialScheduler fastScheduler;
    private Scheduler slowScheduler;

    public SchedulerFactory() {
        // The default pool gets core size 3, maximum 6 and a fast limit of 5; the byte constructor
        // gives core size 0, maximum 3 and a fast limit of 0.
        this(3, 6, 5, 2);
    }

    public SchedulerFactory(byte ignore) {
        this(0, 3, 0, 0);
    }

    private SchedulerFactory(int coreSize, int maxRunning, int maxNetworkRunningAtFast, int maxNetworkRunningAtSlow) {
        executor = new PriorityThreadPool("Phenix-Scheduler", coreSize, maxRunning);
        this.maxNetworkRunningAtFast = maxNetworkRunningAtFast;
        this.maxNetworkRunningAtSlow = maxNetworkRunningAtSlow;
        fastScheduler = new ExecutorScheduler(executor, this.maxNetworkRunningAtFast);
        slowScheduler = new ExecutorScheduler(executor, 3);
    }

    @Override
    public final Scheduler getScheduler() {
        return slowScheduler;
    }
}
