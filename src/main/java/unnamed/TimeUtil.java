/*
 * Formats the current time as an underscore-separated stamp and a second count as a Chinese
 * hours/minutes/seconds string.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil {

    public static String currentTimestamp() {
        // A new formatter is built per call. With zero-padded fields ordered from year down to
        // second, these stamps sort chronologically as plain text.
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINA).format(new Date());
    }

    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");

    private static SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * For example, 3725 gives hour 1, minute 2, second 5, so the result is "1小时 2分钟 5秒".
     * Zero-valued parts are skipped, and a negative count yields "".
     */
    public static String formatDuration(int totalSeconds) {
        if (totalSeconds == 0) {
            return "0秒";
        } else {
            StringBuilder builder = new StringBuilder("");
            int hour = totalSeconds / 3600;
            int minute = (totalSeconds % 3600) / 60;
            int second = totalSeconds % 60;
            if (hour > 0)
                builder.append(String.format("%d", hour) + "小时");
            if (minute > 0)
                builder.append(String.format("%2d", minute) + "分钟");
            if (second > 0)
                builder.append(String.format("%2d", second) + "秒");
            return builder.toString();
        }
    }
}
