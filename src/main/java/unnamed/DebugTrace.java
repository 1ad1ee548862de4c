package unnamed;

import android.util.Log;

/**
 * Debug marks in the code: log and print note the calling method, trace and dumpTrace also write
 * the stack that led to it. All at debug level, tag "DebugTrace".
 */
public class DebugTrace {

    private static final String TAG = "DebugTrace";

    public static void log() {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, caller());
        }
    }

    public static void print() {
        log();
    }

    public static void trace() {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, caller(), new Throwable("trace"));
        }
    }

    public static void dumpTrace() {
        trace();
    }

    private static String caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            if (!DebugTrace.class.getName().equals(element.getClassName())) {
                return element.toString();
            }
        }
        return "";
    }
}
