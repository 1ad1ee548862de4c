/*
 * Null-tolerant wrapper around a Doraemon Trace: each logging method does nothing when no trace
 * artifact was available.
 */
package unnamed;

import com.alibaba.doraemon.trace.Trace;

public final class TraceWrapper {

    /**
     * Package-visible so that TraceUtils can reach it directly to end the trace or log to it.
     */
    Trace trace;

    public TraceWrapper(Trace trace) {
        this.trace = trace;
    }

    public final void logInfo(String message) {
        if (trace != null) {
            trace.info(true, message);
        }
    }

    public final void logError(String message) {
        if (trace != null) {
            trace.error(message);
        }
    }

    public final void logInfoWithId(String traceId, String messageId) {
        if (trace != null) {
            trace.info(traceId, messageId);
        }
    }
}
