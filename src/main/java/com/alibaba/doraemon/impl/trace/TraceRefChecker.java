package com.alibaba.doraemon.impl.trace;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds traces started but never ended: each startRef is kept, with a weak reference to the
 * trace object, until its endRef; a trace object collected before endRef has leaked its id.
 */
public class TraceRefChecker {

    private final Map<WeakReference<Object>, TraceIdReference> mRefs = new ConcurrentHashMap<WeakReference<Object>, TraceIdReference>();

    public void startRef(String name, TraceIdReference ref, Object trace) {
        ref.setTag(name);
        mRefs.put(new WeakReference<Object>(trace), ref);
    }

    public void endRef(Object trace) {
        Iterator<WeakReference<Object>> it = mRefs.keySet().iterator();
        while (it.hasNext()) {
            if (it.next().get() == trace) {
                it.remove();
            }
        }
    }

    /**
     * The references whose trace object is gone without endRef; each is reported once.
     */
    public List<TraceIdReference> checkRef() {
        List<TraceIdReference> leaked = new ArrayList<TraceIdReference>();
        Iterator<Map.Entry<WeakReference<Object>, TraceIdReference>> it = mRefs.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<WeakReference<Object>, TraceIdReference> entry = it.next();
            if (entry.getKey().get() == null) {
                leaked.add(entry.getValue());
                it.remove();
            }
        }
        return leaked;
    }
}
