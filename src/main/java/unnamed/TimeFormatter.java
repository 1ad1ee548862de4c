/*
 * Formats a millisecond duration as mm:ss, or as h:mm:ss from one hour up.
 */
package unnamed;

import java.util.Locale;

public final class TimeFormatter {
    public static String formatDuration(long time) {
        time /= 1000L;
        // Milliseconds are truncated to seconds first: 65000 gives "01:05", 3725000 gives
        // "1:02:05", and anything under one second or negative gives "00:00".
        return time <= 0L ? "00:00" : (time >= 3600L ? String.format(Locale.getDefault(), "%d:%02d:%02d", time / 3600L, time % 3600L / 60L, time % 60L) : String.format(Locale.getDefault(), "%02d:%02d", time % 3600L / 60L, time % 60L));
    }
}
