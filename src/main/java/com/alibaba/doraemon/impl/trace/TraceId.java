package com.alibaba.doraemon.impl.trace;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The trace id of each thread, and the reference of each live trace id.
 */
public class TraceId {

    /**
     * Trace id to its reference; an entry goes once nothing refers to the id any more.
     */
    public static final Map<String, TraceIdReference> sTraceIdRefs = new ConcurrentHashMap<String, TraceIdReference>();

    private static final ThreadLocal<String> sThreadTraceId = new ThreadLocal<String>();

    public static String getThreadTraceId() {
        return sThreadTraceId.get();
    }

    public static void setThreadTraceId(String traceId) {
        if (traceId == null) {
            sThreadTraceId.remove();
        } else {
            sThreadTraceId.set(traceId);
        }
    }

    /**
     * The reference of traceId, made if it has none; a null traceId makes a new id. from tells
     * where the id was taken up (s: start, t/b: handed to and begun on a thread, m/e: a message,
     * r: a wrapped task, h/p: other hand-overs) and starts the new id.
     */
    public static synchronized TraceIdReference getTraceIdRef(String traceId, String from) {
        if (traceId == null) {
            traceId = from + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        }
        TraceIdReference ref = sTraceIdRefs.get(traceId);
        if (ref == null) {
            ref = new TraceIdReference(traceId);
            sTraceIdRefs.put(traceId, ref);
        }
        return ref;
    }
}
