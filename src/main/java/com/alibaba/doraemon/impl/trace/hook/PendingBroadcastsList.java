/*
 * Stands in for LocalBroadcastManager's pending-broadcast list and hooks add. Each added record's
 * intent gets the thread's trace id as an extra, the id's transfer count is raised, and the
 * record's receivers list is wrapped once in a ReceiversList built with that intent.
 */
package com.alibaba.doraemon.impl.trace.hook;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.impl.trace.TraceId;
import com.alibaba.doraemon.utils.ReflectUtils;

import java.util.ArrayList;

public class PendingBroadcastsList extends ArrayList {
    private static final String TAG = "PendingBroadcastsList";

    public PendingBroadcastsList() {
        super();
    }

    @Override
    public boolean add(Object object) {
        try {
            //给intent添加特殊标志位，支持Trace2
            Intent intent = (Intent) ReflectUtils.getProperty(object, "intent");
            String traceId = TraceId.getThreadTraceId();
            if (!TextUtils.isEmpty(traceId)) {
                intent.putExtra("com.alibaba.doraemon.TRACEID", traceId);
                // Raised for each tagged record; HandlerProxy lowers it after the pending
                // broadcasts are run.
                TraceId.getTraceIdRef(traceId, "p").incTransferRef();
            }
            //监听列表的变化
            ArrayList list = (ArrayList) ReflectUtils.getProperty(object, "receivers");
            // The instanceof check keeps a record from being wrapped twice.
            if (!(list instanceof ReceiversList)) {
                ReceiversList proxyList = new ReceiversList(intent);
                proxyList.addAll(list);
                ReflectUtils.setProperty(object, "receivers", proxyList);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            DoraemonLog.d(TAG, e.getMessage() + "");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            DoraemonLog.d(TAG, e.getMessage() + "");
        }
        // The record is added even when the reflection above fails, so the list still works like a
        // plain ArrayList.
        return super.add(object);
    }
}
