// Stands for the tlog SDK's adapter: the lines it is given go to the Android log.
package com.taobao.tlog.adapter;

import android.util.Log;

public class AdapterForTLog {
    public static void logv(String tag, String... msg) {
        Log.v(tag, join(msg));
    }

    public static void logd(String tag, String... msg) {
        Log.d(tag, join(msg));
    }

    public static void logi(String tag, String... msg) {
        Log.i(tag, join(msg));
    }

    public static void logw(String tag, String... msg) {
        Log.w(tag, join(msg));
    }

    public static void logw(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void loge(String tag, String... msg) {
        Log.e(tag, join(msg));
    }

    public static void loge(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    private static String join(String... msg) {
        StringBuilder sb = new StringBuilder();
        for (String m : msg) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(m);
        }
        return sb.toString();
    }
}
