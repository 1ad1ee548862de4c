package com.alibaba.doraemon.androidutils;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * 进程相关工具类
 */
@SuppressLint("PrivateApi")
public class ProcessUtils {

    /**
     * 判断是否主进程
     */
    public static boolean isMainProcess(Context context) {
        // Delegates to the core class, so both share one cached process name.
        return com.alibaba.doraemon.ProcessUtils.isMainProcess(context);
    }

    /**
     * 获得当前的进程名
     */
    public static String getCurrentProcessName(Context context) {
        return com.alibaba.doraemon.ProcessUtils.getCurrentProcessName(context);
    }
}
