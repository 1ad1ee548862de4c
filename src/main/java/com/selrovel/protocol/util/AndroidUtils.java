/*
 * Joins the message parts, then throws when the app context marks the app debuggable, and
 * otherwise only logs a warning.
 */
package com.selrovel.protocol.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.selrovel.protocol.android.SdkEnvironment;
import com.selrovel.protocol.android.log.TraceLogger;

public final class AndroidUtils {

    /**
     * A misuse of the SDK: thrown in a debuggable app, logged otherwise.
     */
    public static void throwExceptionWhenInDebug(String[] message) {
        String text = StringUtils.getAppendString(message);
        Context context = SdkEnvironment.getContext();
        // With no context available yet, debuggability cannot be checked, so the message falls
        // through to the warning log.
        if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            throw new IllegalStateException(text);
        }
        TraceLogger.w(text);
    }
}
