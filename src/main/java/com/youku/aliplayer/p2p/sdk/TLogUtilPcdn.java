package com.youku.aliplayer.p2p.sdk;

import com.taobao.tlog.adapter.AdapterForTLog;
import com.youku.aliplayercommon.utils.LogUtils;

/**
 * logv, logd and logw also echo the tag and message to LogUtils under this class's TAG. logi and loge
 * go only to TLog.
 */
public class TLogUtilPcdn {

    private static final String TAG = "Ap_Api_TLogUtilPcdn";

    public static void logv(String tag, String msg) {
        LogUtils.d(TAG, "tag: " + tag
                + " ,content: " + msg);
        AdapterForTLog.logv(tag, msg);
    }

    public static void logd(String tag, String msg) {
        LogUtils.d(TAG, "tag: " + tag
                + " ,content: " + msg);
        AdapterForTLog.logd(tag, msg);
    }

    public static void logi(String tag, String msg) {
        AdapterForTLog.logi(tag, msg);
    }


    public static void logw(String tag, String msg) {
        LogUtils.d(TAG, "tag: " + tag
                + " ,content: " + msg);
        AdapterForTLog.logw(tag, msg);
    }

    public static void loge(String msgTag, String msg) {
        AdapterForTLog.loge(msgTag, msg);
    }
}
