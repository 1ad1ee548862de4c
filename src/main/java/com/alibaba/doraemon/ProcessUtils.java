package com.alibaba.doraemon;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

@SuppressLint("PrivateApi")
public class ProcessUtils {
  /**
   * Cached result of the first lookup. An empty string does not count as cached, so a failed
   * lookup is tried again on every call.
   */
  private static String sCurrentProcessName;

  /**
   * Returns true when context is null or no name can be found. Returns false only for a non-empty
   * name that differs from the package name, e.g. "pkg:remote" vs "pkg".
   */
  public static boolean isMainProcess(Context context) {
    boolean isMain = true;
    if (context != null) {
      String processName = getCurrentProcessName(context);
      String packageName = context.getPackageName();
      if (!TextUtils.isEmpty(processName) && !TextUtils.equals(processName, packageName)) {
        isMain = false;
      }
    }
    return isMain;
  }

  public static String getCurrentProcessName(Context context) {
    String processName;
    if (!TextUtils.isEmpty(sCurrentProcessName)) {
      processName = sCurrentProcessName;
    } else {
      // try reflection first, then ActivityManager, then /proc
      sCurrentProcessName = getProcessNameFromReflection();
      if (TextUtils.isEmpty(sCurrentProcessName)) {
        sCurrentProcessName = getProcessNameFromAms(context);
        if (TextUtils.isEmpty(sCurrentProcessName)) {
          sCurrentProcessName = getProcessNameFromKernel();
        }
      }
      // When every source fails, "" is stored, so callers never get null.
      if (sCurrentProcessName == null) {
        sCurrentProcessName = "";
      }
      processName = sCurrentProcessName;
    }
    return processName;
  }

  @SuppressLint("PrivateApi")
  private static String getProcessNameFromReflection() {
    String processName = null;
    try {
      // Any failure, including the method being absent, yields null and moves on to the next
      // source.
      Method currentProcessNameMethod = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentProcessName");
      currentProcessNameMethod.setAccessible(true);
      processName = (String)currentProcessNameMethod.invoke(null);
    } catch (Throwable ignored) {}
    return processName;
  }

  private static String getProcessNameFromAms(Context context) {
    String processName = null;
    if (context != null) {
      ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
      if (activityManager != null) {
        try {
          int pid = Process.myPid();
          List runningProcesses = activityManager.getRunningAppProcesses();
          if (runningProcesses != null) {
            Iterator iterator = runningProcesses.iterator();
            RunningAppProcessInfo processInfo;
            do {
              if (!iterator.hasNext()) {
                return processName;
              }
              processInfo = (RunningAppProcessInfo)iterator.next();
            } while (processInfo == null || processInfo.pid != pid);
            processName = processInfo.processName;
          }
        } catch (Throwable ignored) {}
      }
    }
    return processName;
  }

  private static String getProcessNameFromKernel() {
    String processName;
    BufferedReader reader = null;
    try {
      int pid = Process.myPid();
      // Only the first line is read. trim also strips trailing NUL characters, because they sort
      // below space.
      reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
      String line = reader.readLine();
      if (!TextUtils.isEmpty(line)) {
        line = line.trim();
      }
      processName = line;
    } catch (Throwable e) {
      if (reader != null) {
        try {
          reader.close();
        } catch (Throwable ignored) {}
      }
      return null;
    }
    try {
      reader.close();
    } catch (Throwable ignored) {}

    return processName;
  }
}
