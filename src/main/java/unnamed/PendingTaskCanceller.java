/*
 * Cancels the registry's pending task and always returns -1.
 */
package unnamed;

public final class PendingTaskCanceller {

    public static int cancelPendingTask() {
        HelperRegistry.getInstance().cancelPendingTask();
        return -1;
    }
}
