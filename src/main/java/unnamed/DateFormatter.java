/*
 * Formats a millisecond timestamp as a date-time string with a fixed flag set, and falls back to a
 * relative span such as "5 minutes ago" if formatting throws.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

public final class DateFormatter {

  public static String formatTimestamp(Context context, long timeStamp) {
    String result;
    try {
      result = DateUtils.formatDateTime(context, timeStamp, 131093);
    } catch (Exception e) {
      e.printStackTrace();
      result = DateUtils.getRelativeTimeSpanString(context, timeStamp).toString();
    }

    return result;
  }
}
