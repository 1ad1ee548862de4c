/*
 * Holds retry settings: a process-wide retry count, a per-instance try counter and a shared
 * maximum that defaults to 1.
 */
package unnamed;

import android.text.TextUtils;

public final class RetryCounter {
    private static int retryCount = 0;

    public int tryTimes = 0;

    public static int maxRetryTimes = 1;

    public static int getRetryCount() {
        return retryCount;
    }

    @Override
    public final String toString() {
        return "RetryCounter: tryTimes=" + this.tryTimes + " max=" + maxRetryTimes;
    }

    public static void incrementRetryCount() {
        retryCount++;
    }

    /**
     * Empty or non-digit text such as "-2" or "3a" sets the maximum to 1, as does a digit string
     * too large for an int; "0" is kept as 0.
     */
    public static void setMaxRetryTimes(String retryTimes) {
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("RetryCounter", "setMaxRetryTimes " + retryTimes);
        }

        if (TextUtils.isEmpty(retryTimes) || !TextUtils.isDigitsOnly(retryTimes)) {
            maxRetryTimes = 1;
        } else {
            try {
                int i = Integer.parseInt(retryTimes);
                if (i < 0) {
                    i = 0;
                }
                maxRetryTimes = i;
            } catch (Exception e) {
                maxRetryTimes = 1;
            }
        }
    }
}
