/*
 * Stands for the tlog file-log SDK: its lines go to android.util.Log.
 */
package com.taobao.tao.log;

import android.util.Log;

public final class TLog {

    public static void loge(String module, String tag, String message) {
        Log.e(tag, "[" + module + "] " + message);
    }
}
