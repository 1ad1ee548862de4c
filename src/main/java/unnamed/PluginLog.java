/*
 * Logs at debug level under one shared tag; debug("Ad", "x") writes "[Ad] x", and log writes the
 * message alone.
 */
package unnamed;

import android.util.Log;

/**
 * The ad plugins' log.
 */
public final class PluginLog {
    private static final String TAG = "AdPlugin";

    public static void debug(String tag, String msg) {
        Log.d(TAG, "[" + tag + "] " + msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
