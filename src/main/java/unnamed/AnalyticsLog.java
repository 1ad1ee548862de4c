/*
 * Routes analytics log calls to an installable Logger2, falling back to android.util.Log for
 * errors when debug mode is on. Each public method asks isLoggable whether the logger is present,
 * valid and admits the level. It then builds a tag with callerTag and a message with formatMessage
 * or formatMap. In debug mode the tag names the calling class and method, found by walking the
 * thread's stack; otherwise it is a fixed string. All state is static and shared: the logger and
 * the debug flag, set through setLogger and setDebugEnabled.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public class AnalyticsLog {

	/**
	 * Base tag; callerTag appends class and method only in debug mode.
	 */
	private static String tag = "Analytics";

	private static boolean debugEnabled = false;
	/**
	 * Stays null until setLogger is called, and while null no message reaches a logger.
	 */
	private static Logger2 logger = null;

	public static void setLogger(Logger2 pLogger) {
		logger = pLogger;
	}

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	public static void setDebugEnabled(boolean debug) {
		debugEnabled = debug;
	}

	// levels: 4 debug, 3 info, 2 warn, 1 error
	private static boolean isLoggable(int level) {
		// The level must be strictly below getLogLevel: with getLogLevel() of 3, error (1) and
		// warn (2) pass while info (3) and debug (4) are dropped.
		boolean loggable = (logger != null && logger.isValid() && level < logger.getLogLevel())	;
		return loggable;
	}

	/**
	 * The single null binds to msg and params becomes an empty array, so the logged message is
	 * "[-] " rather than empty; logInfo and logError behave the same.
	 */
	public static void logDebug() {
		if (isLoggable(4))
			logger.logd(callerTag(), formatMessage(null));
		else if (debugEnabled) {
			// Debug mode without an accepting logger still builds tag and message but emits
			// nothing; only the error methods fall back to android.util.Log.
			callerTag();
			formatMessage(null);
		}
	}

	public static void logDebugMap(String msg, Map<String, String> map) {
		if (isLoggable(4))
			logger.logd(callerTag(), formatMap(msg, map));
		else if (debugEnabled) {
			callerTag();
			formatMap(msg, map);
		}
	}

	public static void logDebugArgs(String msg, Object... params) {
		if (isLoggable(4))
			logger.logd(callerTag(), formatMessage(msg, params));
		else if (debugEnabled) {
			callerTag();
			formatMessage(msg, params);
		}
	}

	public static void logWarn(String msg, Object... params) {

		if (isLoggable(2))
			logger.logw(callerTag(), formatMessage(msg, params));
		else if (debugEnabled) {
			callerTag();
			formatMessage(msg, params);
		}

	}

	/**
	 * The throwable reaches only the logger; the debug-mode branch does not use it.
	 */
	public static void logWarnThrowable(String msg, Throwable t,
			Object... params) {

		if (isLoggable(2))
			logger.logw(callerTag(), formatMessage(msg, params), t);
		else if (debugEnabled) {
			callerTag();
			formatMessage(msg, params);
		}

	}

	public static void logInfo() {
		if (isLoggable(3))
			logger.logi(callerTag(), formatMessage(null));
		else if (debugEnabled) {
			callerTag();
			formatMessage(null);
		}
	}

	public static void logInfoArgs(String msg, Object... params) {
		if (isLoggable(3))
			logger.logi(callerTag(), formatMessage(msg, params));
		else if (debugEnabled) {
			callerTag();
			formatMessage(msg, params);
		}
	}

	/**
	 * Falls back to Log.e whenever debug mode is on and the logger is absent, invalid or rejects
	 * level 1.
	 */
	public static void logError() {
		if (isLoggable(1))
			logger.loge(callerTag(), formatMessage(null));
		else if (debugEnabled)
			Log.e(callerTag(), formatMessage(null));
	}

	public static void logErrorArgs(String msg, Object... params) {
		if (isLoggable(1))
			logger.loge(callerTag(), formatMessage(msg, params));
		else if (debugEnabled)
			Log.e(callerTag(), formatMessage(msg, params));
	}

	public static void logErrorThrowable(String msg, Throwable t,
			Object... params) {
		if (isLoggable(1))
			logger.loge(callerTag(), formatMessage(msg, params), t);
		else if (debugEnabled)
			Log.e(callerTag(), formatMessage(msg, params), t);
	}

	/**
	 * In debug mode a call from com.example.Foo.run gives "Analytics.Foo.run"; if no caller frame
	 * is found both parts stay empty, giving "Analytics..".
	 */
	private static String callerTag() {
		String tag = AnalyticsLog.tag;
		if (debugEnabled == false)
			return tag;

		StackTraceElement caller = findCallerElement();
		String className = "";
		String methodName = "";
		if (caller != null) {
			String callerClzName = caller.getClassName();
			if (!TextUtils.isEmpty(callerClzName)) {
				// For an unqualified name lastIndexOf gives -1, so substring(0) keeps the whole
				// name.
				int idx = callerClzName.lastIndexOf('.');
				className = callerClzName.substring(idx + 1);
			}
			methodName = caller.getMethodName();
		}

		tag = tag + "." + className + "." + methodName;
		return tag;
	}

	/**
	 * Returns "" only when msg and the params array are both null; otherwise the message, or "-"
	 * when null, is bracketed and followed by key:value pairs.
	 */
	private static String formatMessage(String msg, Object... params) {

		if (msg == null && params == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		String message = msg;
		message = (message == null ? "-" : message);
		sb.append(String.format("[%s] ", message));
		if (params != null) {
			int paramsLen = params.length;
			int i = 0;
			// For msg "m" and params {"a",1,"b",2,"c"}: pairs a:1 and b:2 are written with a comma
			// after each, i ends at 4, the last index, so the unpaired "c" is appended bare,
			// giving "[m] a:1,b:2,c".
			while (i + 1 < params.length) {
				Object key = params[i];
				Object value = params[++i];
				// A null key or value prints as empty, so {null, 5} gives ":5".
				key = (key == null ? "" : key);
				value = (value == null ? "" : value);
				String keyValue = String.format("%s:%s", key, value);
				sb.append(keyValue);
				if (i < paramsLen - 1)
					sb.append(",");
				i++;
			}
			if (i == params.length - 1)
				sb.append(params[i]);
		}
		return sb.toString();
	}

	/**
	 * Same bracketed prefix as formatMessage, then "key : value" entries in the map's iteration
	 * order; the counter keeps the comma off the last entry.
	 */
	private static String formatMap(String msg, Map<String, String> map) {
		if (msg == null && map == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		String message = msg;
		message = (message == null ? "-" : message);
		sb.append(String.format("[%s] ", message));
		if (map != null) {
			int size = map.size();
			int ptr = 0;
			for (Map.Entry<String, String> entry : map.entrySet()) {
				sb.append(entry.getKey() + " : " + entry.getValue());
				if (++ptr < size)
					sb.append(",");

			}
		}

		return sb.toString();
	}

	/**
	 * Walks frames from the top, skipping native frames, Thread frames such as getStackTrace
	 * itself, and every AnalyticsLog frame, so the first remaining frame is the code that called
	 * the logging method. Any throwable is swallowed and null returned.
	 */
	private static StackTraceElement findCallerElement() {
		if (debugEnabled == false)
			return null;

		try {
			for (StackTraceElement st : Thread.currentThread().getStackTrace()) {
				boolean matchNativeClass = st.isNativeMethod();
				if (matchNativeClass)
					continue;
				boolean matchThreadClass = st.getClassName().equals(
						Thread.class.getName());
				if (matchThreadClass)
					continue;

				boolean matchSelfStatic = st.getClassName().equals(
						AnalyticsLog.class.getName());
				if (matchSelfStatic)
					continue;

				return st;
			}
		} catch (Throwable e) {

		}

		return null;
	}
}
