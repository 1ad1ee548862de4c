/*
 * Static wrappers that return the current pid from android.os.Process and pass the main-process
 * check and process-name lookup through to Doraemon.
 */
package com.alibaba.android.dingtalkbase.ddutils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.doraemon.Doraemon;

@SuppressLint("PrivateApi")
public class ProcessUtils {

    public static int getCurrentPid() {
        return android.os.Process.myPid();
    }

    public static boolean isMainProcess(Context context) {
        return Doraemon.isMainProcess();
    }

    public static String getCurrentProcessName(Context ctx) {
        return Doraemon.getCurrentProcessName();
    }

}
