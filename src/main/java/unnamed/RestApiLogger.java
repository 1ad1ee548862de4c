/*
 * Writes an error and its throwable to the Android log under the RestApi tag.
 */
package unnamed;

import android.util.Log;

public final class RestApiLogger {
    public static void logError(String message, Throwable e) {
        Log.e("RestApi", message, e);
    }
}
