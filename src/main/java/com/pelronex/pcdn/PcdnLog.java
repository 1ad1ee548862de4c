package com.pelronex.pcdn;

import unnamed.SdkLog;

/**
 * The pcdn module's log.
 */
public final class PcdnLog {
    public static void e(String msg) {
        SdkLog.logError("PCDN", msg);
    }
}
