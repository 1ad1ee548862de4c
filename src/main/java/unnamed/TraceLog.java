/*
 * Sends diagnostic messages to Logcat only when DEBUG is set, and to a trace object fetched from
 * the artifact registry under "TRACE". Each trace call opens a trace with the given tag and a path
 * made of the auth service's open id plus "img", writes one info or error line, and ends the trace
 * in finally, so a failed write still closes it. A blank tag skips tracing entirely. A blank
 * message opens and ends a trace without writing, and a missing trace artifact drops the message.
 * getUrlSnippet shortens paths for these messages.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.wukong.auth.AuthService;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 打印日志、打点的统计
 */
public final class TraceLog {

  /**
   * Public and mutable; it gates logError and the Logcat copy in traceError.
   */
  public static boolean DEBUG = false;

  public static int logError(String tag, String msg) {
    int result = 0;
    if (DEBUG) {
      // Returns Log.e's result, or 0 when DEBUG is off.
      result = Log.e(tag, msg);
    }
    return result;
  }

  /**
   * trace logs with format arguments; if formatting fails the arguments are appended to the message
   */
  public static void traceInfoFormatted(String tag, String msg, Object... args) {
    if (!TextUtils.isEmpty(tag)) {
      Trace trace = null;

      try {
        trace = startTrace(tag);
        if (trace != null && !TextUtils.isEmpty(msg)) {
          trace.info(String.format(msg, args));
        }
      } catch (Throwable e) {
        // A bad format string or mismatched args lands here. The raw message is then written with
        // each argument appended as ",args:" plus its text, with null shown as " null ".
        if (trace != null && !TextUtils.isEmpty(msg)) {
          StringBuilder sbMsg = new StringBuilder(msg);
          for (Object arg : args) {
            sbMsg.append(",args:");
            sbMsg.append(arg != null ? arg.toString() : " null ");
          }
          trace.info(sbMsg.toString());
        }
        e.printStackTrace();
      } finally {
        if (trace != null) {
          trace.endTrace();
        }
      }

    }

  }

  public static void traceInfo(String tag, String msg) {

    if (!TextUtils.isEmpty(tag)) {
      Trace trace = null;
      try {
        trace = startTrace(tag);

        if (trace != null && !TextUtils.isEmpty(msg)) {
          trace.info(msg);
        }
      } finally {
        if (trace != null) {
          trace.endTrace();
        }
      }
    }
  }

  public static void traceError(String tag, String msg) {
    if (DEBUG) {
      logError(tag, msg);
    }

    if (!TextUtils.isEmpty(tag)) {
      Trace trace = null;
      try {
        trace = startTrace(tag);

        if (trace != null && !TextUtils.isEmpty(msg)) {
          trace.error(msg);
        }
      } finally {
        if (trace != null) {
          trace.endTrace();
        }
      }
    }
  }

  private static Trace startTrace(String tag) {
    Trace trace = (Trace) Doraemon.getArtifact("TRACE");
    if (trace != null) {
      trace.startTrace(tag, AuthService.getInstance().getOpenId() + File.separator + "img");
    }

    return trace;
  }

  public static String getUrlSnippet(String pUrl) {
    String result = "null";
    if (pUrl != null) {
      String lowerCaseUrl = pUrl.toLowerCase();
      List<String> resourceExtentions = Arrays.asList(new String[] { ".jpg", ".jpeg", ".png", ".gif", ".webp", ".mp4", ".ogg", ".amr",
        ".avi", ".rmvb", ".flv", });
      int nUrlLen = lowerCaseUrl.length();
      for (String resourceExtention : resourceExtentions) {
        int curResoureExtentionLen = resourceExtention.length();
        int findIndex = lowerCaseUrl.indexOf(resourceExtention);
        if (findIndex != -1) {
          if (findIndex > 20 && (findIndex + curResoureExtentionLen < nUrlLen)) {
            return lowerCaseUrl.substring(findIndex - 20, findIndex + curResoureExtentionLen);
          } else if (findIndex > 10 && (findIndex + curResoureExtentionLen < nUrlLen)) {
            return lowerCaseUrl.substring(findIndex - 10, findIndex + curResoureExtentionLen);
          }
        }
      }
      result = lowerCaseUrl;
    }
    return result;
  }

}
