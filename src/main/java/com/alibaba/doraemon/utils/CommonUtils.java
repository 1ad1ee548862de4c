package com.alibaba.doraemon.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;

import com.alibaba.doraemon.Doraemon;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers shared by the Doraemon libraries: strings, stacks, thread checks, the debug log file.
 */
public class CommonUtils {

    private static final String DEBUG_LOG_FILE = "doraemon_debug.log";

    private static Writer sDebugLogWriter;

    public static String getAppendString(Object... values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (Object value : values) {
                sb.append(value);
            }
        }
        return sb.toString();
    }

    /**
     * The throwable's stack trace as text.
     */
    public static String getStackMsg(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * The stacks of all live threads.
     */
    public static String getAllStackMsg() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            sb.append("Thread: ").append(entry.getKey().getName()).append('\n');
            for (StackTraceElement element : entry.getValue()) {
                sb.append("\tat ").append(element).append('\n');
            }
        }
        return sb.toString();
    }

    public static String getDateWithMillis(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }

    public static boolean isActivityActive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < 17 || !activity.isDestroyed();
    }

    public static boolean isHuaweiBrand() {
        return "huawei".equalsIgnoreCase(Build.BRAND) || "honor".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * A flat JSON object as a map of its keys to their values as strings; empty when the text
     * is not a JSON object.
     */
    public static Map<String, String> json2Map(String json) {
        Map<String, String> map = new HashMap<String, String>();
        if (json == null) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (Exception e) {
            // not a JSON object: the map stays empty
        }
        return map;
    }

    public static String map2JSONString(Map<?, ?> map) {
        JSONObject object = new JSONObject();
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                try {
                    object.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                } catch (Exception e) {
                    // a value JSON cannot hold is left out
                }
            }
        }
        return object.toString();
    }

    /**
     * Throws when called on the main thread (work that must not block the UI).
     */
    public static void throwExceptionIfInMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("This method must not be called in the main thread !");
        }
    }

    /**
     * Throws when called off the main thread.
     */
    public static void throwExceptionNotMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("This method must be called in the main thread !");
        }
    }

    /**
     * Like throwExceptionNotMainThread, outside the release mode only.
     */
    public static void throwExceptionNotMainThreadNoneRelease() {
        if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
            throwExceptionNotMainThread();
        }
    }

    /**
     * Appends to the debug log file in the app's files dir.
     */
    public static synchronized void printDebugLogToFile(String msg) {
        try {
            if (sDebugLogWriter == null) {
                if (Doraemon.getContext() == null) {
                    return;
                }
                File file = new File(Doraemon.getContext().getFilesDir(), DEBUG_LOG_FILE);
                sDebugLogWriter = new FileWriter(file, true);
            }
            sDebugLogWriter.write(msg);
        } catch (IOException e) {
            if (sDebugLogWriter != null) {
                try {
                    sDebugLogWriter.close();
                } catch (IOException ignored) {
                    // the writer is dropped either way
                }
            }
            sDebugLogWriter = null;
        }
    }

    public static synchronized void flushDebugLogToFile() {
        if (sDebugLogWriter != null) {
            try {
                sDebugLogWriter.flush();
            } catch (IOException e) {
                try {
                    sDebugLogWriter.close();
                } catch (IOException ignored) {
                    // the writer is dropped either way
                }
                sDebugLogWriter = null;
            }
        }
    }
}
