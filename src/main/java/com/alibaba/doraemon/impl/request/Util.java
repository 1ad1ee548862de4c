package com.alibaba.doraemon.impl.request;

import android.util.Log;

import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.utils.CommonUtils;

/**
 * Helpers of the request library.
 */
public class Util {

    private static final String TAG = "DoraemonNetwork";

    /**
     * Logs the parts joined, when the debug log is on.
     */
    public static void networkLog(String... parts) {
        if (DoraemonSwitch.isDebugLogEnable()) {
            Log.d(TAG, CommonUtils.getAppendString((Object[]) parts));
        }
    }
}
