/*
 * Turns any number of arguments into one line for the trace log.
 */
package unnamed;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

public final class LiveLogger {
    public static void log(Object... args) {
        // A call with no arguments logs nothing.
        if (args.length == 0) {
            return;
        }

        String description;
        if (args.length == 1) {
            description = String.valueOf(args[0]);
        } else {
            DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
            Object[] items = args;
            int length = args.length;


            // Items are appended with no separator, so log("A", "[b]", 3) yields "A[b]3"; a null
            // item becomes "null".
            for (int i = 0; i < length; ++i) {
                Object item = items[i];
                builder.append(String.valueOf(item));
            }

            description = builder.toString();
        }

        // only written outside debug mode
        if (Doraemon.MODE_DEBUG != Doraemon.getRunningMode()) {
            TraceUtils.logInfo("tv_live", description, "tv_live");
        }

    }
}
