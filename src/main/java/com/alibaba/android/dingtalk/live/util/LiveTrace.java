/*
 * Joins the given values into one message and logs it through TraceUtils under the "tv_live" tag,
 * but only when Doraemon reports a running mode other than debug.
 */
package com.alibaba.android.dingtalk.live.util;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import unnamed.TraceUtils;

public class LiveTrace {
    public static void trace(Object... contents) {
        // Null or empty varargs log nothing.
        if (contents != null && contents.length != 0) {
            String msg;
            if (contents.length == 1) {
                msg = String.valueOf(contents[0]);
            } else {
                // With two or more values each goes through String.valueOf and they are joined
                // with no separator, so trace("a", 1, null) gives "a1null".
                DDStringBuilder tmp = DDStringBuilderProxy.getDDStringBuilder();
                for (Object content : contents) {
                    tmp.append(String.valueOf(content));
                }
                msg = tmp.toString();
            }
            if (Doraemon.MODE_DEBUG != Doraemon.getRunningMode()) {
                TraceUtils.logInfo("tv_live", msg, null);
            }
        }
    }
}
