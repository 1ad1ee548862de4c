/*
 * Sends an error message and its throwable to the Android error log.
 */
package unnamed;

import android.util.Log;

public final class CrashLog {

	public static void logError(String message, Throwable throwable) {
		Log.e("MotuCrashSDK", message, throwable);
	}
}
