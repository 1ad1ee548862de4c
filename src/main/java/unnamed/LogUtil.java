package unnamed;

/**
 * The log switches the cloud config sets.
 */
public final class LogUtil {
    /**
     * Whether the shuttle logs carry the thread id.
     */
    public static boolean logTid;
}
