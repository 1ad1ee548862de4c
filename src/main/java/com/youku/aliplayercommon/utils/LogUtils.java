/*
 * Logging facade that sends messages to the TLog adapter. Error calls, and the warning call that
 * takes a throwable, also go to android.util.Log. On class load, the level is read through
 * DeviceModelFallback.getProperty with SYSTEM_PROP_KEY_LOG_LEVEL and applied through setLogLevel,
 * which sets the per-level enable flags. Those flags gate only android.util.Log output, while TLog
 * output is gated by disableTLog.
 */
package com.youku.aliplayercommon.utils;

import android.util.Log;

import com.taobao.tlog.adapter.AdapterForTLog;

import unnamed.DeviceModelFallback;

/**
 * LOG工具类
 */
public class LogUtils {
    private static final String TAG = "LogUtils";
    /**
     * Set to true only by setLogLevel(verbose) and never cleared afterward, so once verbose is
     * applied the guarded methods stop writing to TLog until the process restarts.
     */
    private static boolean disableTLog = false;

    /**
     * Public and mutable, so callers may switch single levels directly after setLogLevel has run.
     */
    public static boolean enableError = true;
    public static boolean enableWarning = true;
    public static boolean enableInfo = true;
    public static boolean enableDebug = true;
    public static boolean enableVerbose = true;

    /**
     * Codes rise with verbosity, from error 0 to verbose 4.
     */
    public enum LogLevel {
        error(0),
        warning(1),
        info(2),
        debug(3),
        verbose(4)

        ;

        private int code;

        LogLevel(int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }

        /**
         * Matches by enum name, which is lowercase, so "debug" maps to debug, while "DEBUG", an
         * empty string or null fall back to error.
         */
        public static LogLevel from(String codeStr) {
            for (LogLevel level : LogLevel.values()) {
                if (level.toString().equals(codeStr)) {
                    return level;
                }
            }
            return error;
        }
    }


    static {
        // Runs once when the class is first used, so the property is read only at load; later
        // changes need an explicit setLogLevel call.
        setLogLevel(getLogLevel());
    }


    /**
     * static before setLogLevel
     *
     * @return
     */
    private static String getLogLevelCode() {
        // The empty default means an unset property resolves to the error level.
        String level = DeviceModelFallback.getProperty(ApCommonConstants.SYSTEM_PROP_KEY_LOG_LEVEL, "");
        return level;
    }

    public static LogLevel getLogLevel() {
        return LogLevel.from(getLogLevelCode());
    }


    public static void setLogLevel(LogLevel logLevel) {
        enableInfo = false;
        enableError = false;
        enableWarning = false;
        enableDebug = false;
        enableVerbose = false;
        // The cases fall through: each level enables itself and every lower-coded one, so info
        // turns on info, warning and error while debug and verbose stay off.
        switch (logLevel) {
            case verbose:
                enableVerbose = true;
            case debug:
                enableDebug = true;
            case info:
                enableInfo = true;
            case warning:
                enableWarning = true;
            case error:
                enableError = true;
                break;
            default:
                enableError = true;
                enableWarning = true;
                enableDebug = true;
                break;
        }

        if (logLevel == LogLevel.verbose) {
            disableTLog = true;
        }
    }

    public static void v(String tag, String msg) {
        // Only disableTLog is checked here; enableVerbose has no effect on this overload.
        if (!disableTLog) {
            AdapterForTLog.logv(tag, msg);
        }
    }

    public static void v(String tag, String... msg) {
        if (enableVerbose) {
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < msg.length; index++) {
                builder.append(msg[index]).append(" ");
            }
        }
        if (!disableTLog) {
            AdapterForTLog.logv(tag, msg);
        }
    }

    public static void d(String tag, String... msg) {
        if (enableDebug) {
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < msg.length; index++) {
                builder.append(msg[index]).append(" ");
            }
        }

        if (!disableTLog) {
            AdapterForTLog.logd(tag, msg);
        }
    }

    public static void d(String tag, final String msg) {
        if (!disableTLog) {
            AdapterForTLog.logd(tag, msg);
        }
    }

    public static void i(String tag, String... msg) {
        if (enableInfo) {
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < msg.length; index++) {
                builder.append(msg[index]).append(" ");
            }
        }
        if (!disableTLog) {
            AdapterForTLog.logi(tag, msg);
        }
    }

    public static void i(String tag, final String msg) {
        if (!disableTLog) {
            AdapterForTLog.logi(tag, msg);
        }
    }

    /**
     * Writes to TLog regardless of disableTLog and of the level flags.
     */
    public static void tLogI(String tag, final String msg) {
        AdapterForTLog.logi(tag, msg);
    }

    public static void w(String tag, String... msg) {
        if (enableWarning) {
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < msg.length; index++) {
                builder.append(msg[index]).append(" ");
            }
        }
        if (!disableTLog) {
            AdapterForTLog.logw(tag, msg);
        }
    }

    public static void w(String tag, final String msg) {
        if (!disableTLog) {
            AdapterForTLog.logw(tag, msg);
        }
    }

    public static void e(String tag, String... msg) {
        if (enableError) {
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < msg.length; index++) {
                builder.append(msg[index]).append(" ");
            }
            // The parts are joined with a space after each one, including the last, before writing
            // to android.util.Log.
            Log.e(tag, builder.toString());
        }
        if (!disableTLog) {
            // The TLog adapter receives the original parts, not the joined string.
            AdapterForTLog.loge(tag, msg);
        }
    }

    public static void e(String tag, final String msg) {

        if (enableError) {
            Log.e(tag, msg);
        }
        if (!disableTLog) {
            AdapterForTLog.loge(tag, msg);
        }
    }

    public static void e(String tag, final String msg, Throwable tr) {
        if (enableError) {
            Log.e(tag, msg, tr);
        }
        if (!disableTLog) {
            AdapterForTLog.loge(tag, msg, tr);
        }
    }

    /**
     * The only warning overload that writes to android.util.Log, gated by enableWarning.
     */
    public static void w(String tag, final String msg, Throwable tr) {
        if (enableWarning) {
            Log.w(tag, msg, tr);
        }
        if (!disableTLog) {
            AdapterForTLog.logw(tag, msg, tr);
        }
    }

    /**
     * Milestone logs always reach TLog under the tag plus a "_Milestone" suffix, ignoring
     * disableTLog and the level flags.
     */
    public static void markMilestoneLog(String tag, final String msg) {
        AdapterForTLog.logi(tag + "_Milestone", msg);
    }


    public static void markMilestoneLog(String tag, String... msg) {
        String milestoneTag = tag + "_Milestone";
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < msg.length; index++) {
            builder.append(msg[index]).append(" ");
        }
        AdapterForTLog.logi(milestoneTag, msg);
    }
}
