/*
 * Saves one encrypted DNS answer string and its write time in SharedPreferences, under a file name
 * that starts with the current process name. setContext must run first, since read returns "" and
 * write returns false until a context is set. A read returns "" once the saved time plus
 * HttpDnsArgs.fileResultTimeout is earlier than the current time in milliseconds.
 */
package com.zenrelin.httpdns;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

public class PersistenceStorage {

    private Context appContext;
    private final String dnsResultKey = "result";
    private final String dnsWriteTime = "updatetime";

    public static String defaultFileName = "httpdns";

    private PersistenceStorage() {
    }

    public static PersistenceStorage getInstance() {
        return Singleton.instance;
    }

    /**
     * The holder class creates the single instance on first use of getInstance.
     */
    static class Singleton {
        static PersistenceStorage instance = new PersistenceStorage();

        private Singleton() {
        }
    }


    /**
     * Only the first non-null context counts. The file name gets the process name as a prefix,
     * e.g. "main:sync" gives "main:sync_httpdns", so each process keeps its own file. The
     * application context is stored when one is available.
     */
    public synchronized void setContext(Context context) {
        if (appContext == null && context != null) {
            defaultFileName = getCurrentProcessName(context) + "_" + defaultFileName;
            HttpDnsLog.Logd("httpdns", "file name : " + defaultFileName);
            Context app = context.getApplicationContext();
            this.appContext = app != null ? app : context;
        }
    }

    public String read() {
        if (appContext == null)
            return "";
        SharedPreferences settings = appContext.getSharedPreferences(defaultFileName, Context.MODE_PRIVATE);
        long writeTime = 0;
        try {
            writeTime = settings.getLong(dnsWriteTime, 0);
        } catch (Throwable e) {
            HttpDnsLog.Loge("httpdns", "文件内容异常. Message : " + e.getMessage());
        }

        if (writeTime + HttpDnsArgs.fileResultTimeout < System.currentTimeMillis()) {
            HttpDnsLog.Logd("httpdns", "文件不存在或缓存结果超时");
            return "";
        } else
            return settings.getString(dnsResultKey, "");
    }

    public boolean write(String json) {
        if (json == null || json.length() < 0)
            return false;

        if (appContext == null)
            return false;

        SharedPreferences settings = appContext.getSharedPreferences(defaultFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(dnsResultKey, json);
        editor.putLong(dnsWriteTime, System.currentTimeMillis());
        // apply saves asynchronously, so true means the edit was queued, not that it reached disk.
        editor.apply();

        return true;
    }

    /**
     * Returns "" when no running process has this pid, which makes the file name "_httpdns".
     */
    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (mActivityManager != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }

        return "";
    }
}
