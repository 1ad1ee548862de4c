package com.alibaba.doraemon.impl.trace.hook;

import android.content.Intent;

import com.alibaba.doraemon.impl.trace.TraceId;

import java.util.ArrayList;

/**
 * The receivers of one pending local broadcast: each receiver taken from it to be called runs
 * under the trace id the broadcast was sent with.
 */
public class ReceiversList extends ArrayList {

    private final Intent mIntent;

    public ReceiversList(Intent intent) {
        super();
        mIntent = intent;
    }

    @Override
    public Object get(int index) {
        String traceId = mIntent == null ? null : mIntent.getStringExtra("com.alibaba.doraemon.TRACEID");
        if (traceId != null) {
            TraceId.setThreadTraceId(traceId);
        }
        return super.get(index);
    }
}
