/*
 * Ignore rule that drops an IllegalStateException from one of the four finalizer or
 * finalizer-watchdog daemon thread names, but only when its message is "not running" or "already
 * running".
 */
package unnamed;

/**
 * Finalizer线程
 */
public final class FinalizerIgnoreRule implements ThreadIgnoreRule {

    @Override
    public String getName() {
        return "FakeFinallzeExceptionIgnore";
    }

    @Override
    public boolean isIgnored(Thread thread, Throwable throwable) {
        String name = thread.getName();
        if ("FinalizerDaemon".equals(name) || "FakeFinalizerDaemon".equals(name)
                || "FinalizerWatchdogDaemon".equals(name) || "FakeFinalizerWatchdogDaemon".equals(name)) {

            if (throwable instanceof IllegalStateException) {
                // Messages are compared exactly, so a null message or any other text is not
                // ignored.
                if ("not running".equals(throwable.getMessage()) ||
                        "already running".equals(throwable.getMessage())) {
                    return true;
                }
            }

        }
        return false;
    }
}
