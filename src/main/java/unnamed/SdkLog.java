/*
 * Static logging front end that prefixes every tag with ottp_sdk_ and routes output through one
 * switch. With useLogcat true, only logError and logErrorWithThrowable write anything, through
 * Android Log.e, and the other levels produce no output. With useLogcat false, each level goes to
 * TLog, and any failure there is swallowed. Callers check isLoggable before building messages, but
 * the write methods do not consult it.
 */
package unnamed;

import android.util.Log;

import com.taobao.tlog.adapter.AdapterForTLog;

public final class SdkLog {
    private static String tagPrefix = "ottp_sdk_";
    /**
     * Defaults to true, so only error logs appear until setUseLogcat(false) is called.
     */
    private static boolean useLogcat = true;
    /**
     * Starts true; enableLogging sets it true again, and no method here clears it.
     */
    private static boolean loggable = true;

    public static void setUseLogcat(boolean yes) {
        useLogcat = yes;
    }

    public static boolean isLoggable() {
        return loggable;
    }

    public static void enableLogging() {
        loggable = true;
    }

    public static void logVerbose(String tag, String content) {
        // In logcat mode the prefixed tag is built and dropped, and content is never written.
        if(useLogcat) {
            //不输出到logcat
            new StringBuilder().append(tagPrefix).append(tag);
        } else {
            try {
                AdapterForTLog.logv(tagPrefix + tag, content);
            } catch (Throwable e) {
                ;
            }
        }

    }

    public static void logDebug(String tag, String content) {
        if(useLogcat) {
            //不输出到logcat
            new StringBuilder().append(tagPrefix).append(tag);
        } else {
            try {
                AdapterForTLog.logd(tagPrefix + tag, content);
            } catch (Throwable e) {
                ;
            }
        }

    }

    /**
     * A debug line with the stack trace of the throwable, which goes where logDebug goes.
     */
    public static void logDebug(String tag, String content, Throwable throwable) {
        // The trace is flattened into the message text, so the TLog sink receives no Throwable
        // object.
        logDebug(tag, content + "\n" + getStackTrace(throwable));
    }

    public static void logInfo(String tag, String content) {
        if(useLogcat) {
            //不输出到logcat
            new StringBuilder().append(tagPrefix).append(tag);
        } else {
            try {
                AdapterForTLog.logi(tagPrefix + tag, content);
            } catch (Throwable e) {
                ;
            }
        }

    }

    public static void logWarn(String tag, String content) {
        if(useLogcat) {
            //不输出到logcat
            new StringBuilder().append(tagPrefix).append(tag);
        } else {
            try {
                AdapterForTLog.logw(tagPrefix + tag, content);
            } catch (Throwable e) {
                ;
            }
        }

    }

    public static void logError(String tag, String content) {
        if(useLogcat) {
            Log.e(tagPrefix + tag, content);
        } else {
            try {
                AdapterForTLog.loge(tagPrefix + tag, content);
            } catch (Throwable e) {
                ;
            }
        }

    }

    public static void logWarnWithThrowable(String tag, String content, Throwable throwable) {
        if(useLogcat) {
            //不输出到logcat
            new StringBuilder().append(tagPrefix).append(tag);
        } else {
            try {
                // Passes the throwable itself so TLog can record it alongside the message.
                AdapterForTLog.logw(tagPrefix + tag, content, throwable);
            } catch (Throwable e) {
                ;
            }
        }

    }

    public static void logErrorWithThrowable(String tag, String content, Throwable throwable) {
        if(useLogcat) {
            Log.e(tagPrefix + tag, content, throwable);
        } else {
            try {
                AdapterForTLog.loge(tagPrefix + tag, content, throwable);
            } catch (Throwable e) {
                ;
            }
        }

    }

    /**
     * Builds the prefixed tag and discards it, with no lasting effect.
     */
    public static void appendTag(String tag) {
        new StringBuilder().append(tagPrefix).append(tag);
    }

    public static String getStackTrace(Throwable throwable) {
        // Log.getStackTraceString returns an empty string for a null throwable and for chains
        // containing UnknownHostException.
        return Log.getStackTraceString(throwable);
    }
}
