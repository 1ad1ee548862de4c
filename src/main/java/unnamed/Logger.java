/*
 * Formats messages as "[tag] message". Of the four methods, only error hands the line to Android's
 * Log, as an error under one fixed tag.
 */
package unnamed;

import android.util.Log;

public final class Logger {
  /**
   * Read only by info and warn.
   */
  private static boolean enabled = true;

  public static void info(String tag, String message) {
    if (enabled) {
      StringBuilder sb = new StringBuilder();
      sb.append("[").append(tag).append("] ").append(message);
    }

  }

  public static void warn(String tag, String message) {
    if (enabled) {
      StringBuilder sb = new StringBuilder();
      sb.append("[").append(tag).append("] ").append(message);
    }

  }

  public static void debug(String tag, String message) {
    StringBuilder sb = new StringBuilder();
    sb.append("[").append(tag).append("] ").append(message);
  }

  /**
   * Runs whatever the enabled flag says.
   */
  public static void error(String tag, String message) {
    StringBuilder sb = new StringBuilder();
    sb.append("[").append(tag).append("] ").append(message);
    String line = sb.toString();
    Log.e("MmAnim", line);
  }
}
