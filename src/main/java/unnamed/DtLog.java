/*
 * Writes debug, info and error lines under the tag DtLog, filling printf-style formats when
 * arguments are given.
 */
package unnamed;

import android.util.Log;

/**
 * App log: format-string lines to android.util.Log under one tag.
 */
public final class DtLog {
    private static final String TAG = "DtLog";

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void info(String format, Object... args) {
        Log.i(TAG, format(format, args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public static void logError(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    public static void logMessage(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    private static String format(String format, Object... args) {
        // Without arguments the format is logged as it is, so a stray % cannot throw; a null
        // format is logged as the text null.
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (Exception e) {
            // A bad format or mismatched arguments falls back to the raw format, and the arguments
            // are dropped.
            return format;
        }
    }
}
