/*
 * Down-sync task whose handler map and lazily created executor are shared by the whole class. It
 * also overrides process: it checks the bundle, reads the reconnect and focus types from the
 * counter, and passes the payload batch to parseData. Completion is tied to the ack merger: a
 * before-processor calls finish whether the ack succeeds or fails. A bad bundle instead adds the
 * end processor and fails the ack at once.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.sync.AbstractSyncDownTask;
import com.alibaba.wukong.sync.AbstractSyncInfoManager;
import com.alibaba.wukong.sync.SyncDataHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import unnamed.CodecUtils;
import unnamed.GroupExecutor;
import unnamed.TraceUtils;
import unnamed.TraceWrapper;

public class SyncDeviceDownTask extends AbstractSyncDownTask {

    public SyncDeviceDownTask(AbstractSyncInfoManager manager, SyncInfo info){
        super(manager, info);
    }

    private static Executor executor;
    private static final Map<Integer, SyncDataHandler<Object>> handlerMap =
            new ConcurrentHashMap<Integer, SyncDataHandler<Object>>();

    @Override
    public Map<Integer, SyncDataHandler<Object>> getHandlerMap() {
        return handlerMap;
    }

    /**
     * A handler with no filter or no type list is ignored; otherwise each listed type maps to it,
     * replacing any earlier handler for that type.
     */
    public static void registerHandler(SyncDataHandler<Object> syncDataHandler) {
        if (syncDataHandler != null
                && syncDataHandler.getTypeFilter() != null
                && syncDataHandler.getTypeFilter().getObjectTypes() != null) {
            for (Integer objectType : syncDataHandler.getTypeFilter().getObjectTypes()) {
                handlerMap.put(objectType, syncDataHandler);
            }
        }
    }

    @Override
    public Executor getExecutor() {
        // This locks on SyncADownTask.class, so it shares that lock with SyncADownTask, but the
        // field it sets is this class's own executor, named syncdevice-down-task.
        synchronized (SyncADownTask.class) {
            if (executor == null) {
                executor = new GroupExecutor("syncdevice-down-task", 6);
            }
            return executor;
        }
    }

    @Override
    public void process(SyncBundle syncPushModel, final SyncAckMerger mergeAck) {
        TraceWrapper tw = TraceUtils.createTrace("[TAG] SyncDevice task", "base");

        try {

            // A null bundle or payload is logged, routed to the base endProcessor and reported as
            // a failed ack; finally still ends the trace after the early return.
            if (syncPushModel == null || syncPushModel.syncInfo == null) {
                tw.logError("[SYNCDEVICE] syncdevice pkg model is null");

                mergeAck.addBeforeProcessor(endProcessor);
                mergeAck.failed("model is null");
                return;
            }

            PayloadBatch model = syncPushModel.syncInfo;

            // A missing counter gives 0 for both the reconnect type and the focus type.
            int type = syncPushModel.syncCounter == null ? 0 : CodecUtils.unboxInt(syncPushModel.syncCounter.reconnectType);
            int focusType = syncPushModel.syncCounter == null ? 0 : CodecUtils.unboxInt(syncPushModel.syncCounter.focusType);

            // Registered before parsing so that finish runs once the merged ack resolves, whether
            // it succeeds or fails.
            mergeAck.addBeforeProcessor(new SyncAckMerger.BeforeAckProcessor() {
                @Override
                public boolean onBeforeAckSuccess() {
                    finish();
                    return true;
                }

                @Override
                public void onBeforeAckFailed() {
                    finish();
                }
            });

            parseData(model, mergeAck, type, focusType);

        } finally {
            TraceUtils.endTrace(tw);
        }
    }
}
