/*
 * Static, writable settings shared across the program: a retry counter plus a primary and a
 * secondary app key.
 */
package unnamed;

public final class AppConstants {

    /**
     * 主ups重试次数
     */
    public static int upsRetryCount;

    /**
     * 主appkey
     */
    public static String appKeyPrimary = "your-primary-app-key";

    /**
     * 备appkey
     */
    public static String appKeySecondary = "your-secondary-app-key";
}
