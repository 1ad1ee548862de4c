/*
 * Stand-in for the motu crash reporter's settings: kept for the reporter, which logs them.
 */
package com.alibaba.motu.crashreporter;

public class ReporterConfigure {

    boolean enableDebug;
    boolean enableDumpSysLog;
    boolean enableDumpRadioLog;
    boolean enableDumpEventsLog;
    boolean enableCatchANRException;
    boolean enableANRMainThreadOnly;
    boolean enableDumpAllThread;

    public void setEnableDebug(boolean enable) {
        enableDebug = enable;
    }

    public void setEnableDumpSysLog(boolean enable) {
        enableDumpSysLog = enable;
    }

    public void setEnableDumpRadioLog(boolean enable) {
        enableDumpRadioLog = enable;
    }

    public void setEnableDumpEventsLog(boolean enable) {
        enableDumpEventsLog = enable;
    }

    public void setEnableCatchANRException(boolean enable) {
        enableCatchANRException = enable;
    }

    public void setEnableANRMainThreadOnly(boolean enable) {
        enableANRMainThreadOnly = enable;
    }

    public void setEnableDumpAllThread(boolean enable) {
        enableDumpAllThread = enable;
    }

    @Override
    public String toString() {
        return "debug=" + enableDebug + " sysLog=" + enableDumpSysLog + " radioLog=" + enableDumpRadioLog
                + " eventsLog=" + enableDumpEventsLog + " anr=" + enableCatchANRException
                + " anrMainOnly=" + enableANRMainThreadOnly + " allThreads=" + enableDumpAllThread;
    }
}
