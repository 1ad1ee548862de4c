/*
 * Entry point for downward sync pushes. It owns one info manager each for plain sync, SyncA and
 * SyncDevice, and routes each SyncBundle by SyncType to the matching manager. For plain and SyncA
 * pushes it reads the manager's SyncInfo and builds a task. It then claims the manager's task slot
 * with offerTask, starts the task's timer, and either processes the data or takes the too-long or
 * too-long-two path. Pushes whose batch header is all zero are processed at once without claiming
 * the slot. For SyncA the slot is freed by pollTask, and endDownSync calls pollTask on the plain
 * manager.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.auth.AuthSyncInfoManager;
import com.alibaba.wukong.auth.PayloadBatch;
import com.alibaba.wukong.auth.SyncAckMerger;
import com.alibaba.wukong.auth.SyncBundle;
import com.alibaba.wukong.auth.SyncDeviceInfoManager;
import com.alibaba.wukong.auth.SyncInfo;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.HashMap;
import java.util.Map;

import unnamed.AckUtils;
import unnamed.AlarmReporter;
import unnamed.CodecUtils;
import unnamed.StatisticsReporter;
import unnamed.TraceParams;
import unnamed.TraceUtils;
import unnamed.TraceWrapper;

/**
 * There is sync service
 * it will start a sync task when received a sync message
 * also, it will make sure that there is only one task running
 */
public class SyncService {
    public static final String TAG = "WKSyncLog";
    @Deprecated
    public static final int VERSION_INT = 6;
    public static final String VERSION_MODULE = "sy";

    /**
     * These hold the same values as the matching SyncConstants codes.
     */
    private static final int TYPE_TOO_LONG = 1;
    private static final int TYPE_TOO_LONG_TWO = 2;

    private static SyncService sInstance;
    private AbstractSyncInfoManager mSyncInfoManager;
    private AbstractSyncInfoManager mSyncAInfoManager;
    private AbstractSyncInfoManager mSyncDeviceInfoManager;

    private SyncService() {
        mSyncInfoManager = new AuthSyncInfoManager();
        mSyncAInfoManager = new SyncAInfoManager();
        mSyncDeviceInfoManager = new SyncDeviceInfoManager();
    }

    public static synchronized SyncService getInstance() {
        if (sInstance == null) {
            sInstance = new SyncService();
        }
        return sInstance;
    }

    /**
     * Add sync event listener.
     */
    @Deprecated
    public void addSyncEventListener(SyncEventListener listener) {
        mSyncInfoManager.addSyncEventListener(listener);
    }

    /**
     * Remove sync event listener.
     */
    @Deprecated
    public void removeSyncEventListener(SyncEventListener listener) {
        mSyncInfoManager.removeSyncEventListener(listener);
    }

    /**
     * Add event listener for SyncType.
     */
    public void addEventListener(SyncType syncType, SyncEventListener listener) {
        // Only SYNC_A has its own listeners here; every other type, including SYNC_DEVICE and
        // null, goes to the plain sync manager.
        if (SyncType.SYNC_A == syncType) {
            mSyncAInfoManager.addSyncEventListener(listener);
        } else {
            mSyncInfoManager.addSyncEventListener(listener);
        }
    }

    /**
     * Remove event listener for SyncType.
     */
    public void removeEventListener(SyncType syncType, SyncEventListener listener) {
        if (SyncType.SYNC_A == syncType) {
            mSyncAInfoManager.removeSyncEventListener(listener);
        } else {
            mSyncInfoManager.removeSyncEventListener(listener);
        }
    }

    /**
     * Start a sync task.
     */
    @Deprecated
    public void startDownSync(SyncBundle model, ReceiverMessageHandler.MessageCallback ack) {
        startDownSync(SyncType.SYNC, model, ack);
    }

    /**
     * Start a sync task.
     */
    public void startDownSync(SyncType syncType, SyncBundle model, ReceiverMessageHandler.MessageCallback ack) {
        // A null sync type falls through to the plain sync manager.
        if (SyncType.SYNC_A == syncType) {
            startDownSync(mSyncAInfoManager, model, ack, syncType);
        } else if (SyncType.SYNC_DEVICE == syncType) {
            startDownSyncDevice(mSyncDeviceInfoManager, model, ack);
        } else {
            startDownSync(mSyncInfoManager, model, ack, syncType);
        }
    }

    public long getSyncMinCreateTime() {
        return SyncMinCreateTimeManager.getInstance().getMinCreateTime();
    }

    private void startDownSyncDevice(AbstractSyncInfoManager syncInfoManager, SyncBundle model, ReceiverMessageHandler.MessageCallback ack) {
        TraceWrapper traceWrapper = TraceUtils.createTrace("[TAG] SyncDevice down", "base");
        try {
            if (model == null) {
                traceWrapper.logError("[SYNCDevice] SyncDevice PushModel null");
                AckUtils.ackWithReason(ack, "model is null");
                return;
            }

            // SyncDevice pushes skip the SyncInfo lookup and the task slot. The task comes from
            // createTask with no SyncInfo and is processed straight away.
            AbstractSyncDownTask task = syncInfoManager.createTask(null);
            // A missing batch ends here after logging, with no reply through the ack.
            if (model.syncInfo == null) {
                traceWrapper.logError("[SYNCDevice] SyncDevice PushModel packageModel null");
                return;
            }
            traceWrapper.logInfo("[SYNCDevice] syncDevice unreliable");
            task.startTimer();
            SyncAckMerger mergeAck = new SyncAckMerger(ack);
            // The device merger is told to ignore login status, unlike the mergers built in
            // startDownSync.
            mergeAck.setIgnoreLoginStatus(true);
            task.process(model, mergeAck);

        } finally {
            TraceUtils.endTrace(traceWrapper);
        }
    }

    /**
     * Start a sync task.
     */
    private void startDownSync(AbstractSyncInfoManager syncInfoManager, SyncBundle model, ReceiverMessageHandler.MessageCallback ack, SyncType syncType) {
        TraceWrapper traceWrapper = TraceUtils.createTrace("[TAG] Sync down", "base");
        try {
            if (model == null) {
                traceWrapper.logError("[SYNC] SyncPushModel null");
                AckUtils.ackWithReason(ack, "model is null");
                return;
            }

            // The push type comes from syncVersion.type, and is 0 when syncVersion is absent.
            int type = 0;
            if (model.syncVersion == null) {
                type = 0;
            } else {
                type = CodecUtils.unboxInt(model.syncVersion.type);
            }

            SyncInfo syncInfo = syncInfoManager.getSyncInfo();
            // Without SyncInfo nothing is queued, and the ack gets a reason instead.
            if (syncInfo == null) {
                traceWrapper.logError("[SYNC] syncInfo null");
                AckUtils.ackWithReason(ack, "syncInfo is null");
                return;
            }

            // Status notifications go out only for plain sync, not for SyncA.
            if (syncType == SyncType.SYNC) {
                SyncStatusNotifier.getInstance().onSyncReceive(model);
            }

            AbstractSyncDownTask task = syncInfoManager.createTask(syncInfo);

            // Types 1 and 2 skip the empty-batch check below and go to offerTask.
            if (type != SyncConstants.TYPE_RECONNECT &&
                    type != SyncConstants.TYPE_TOO_LONG_TWO) {
                PayloadBatch packageModel = model.syncInfo;
                // Any other type with no batch returns here without replying through the ack.
                if (packageModel == null) {
                    return;
                }

                //Nothing in this push.
                long batchId = CodecUtils.unboxLong(packageModel.batchId);
                long batchSeq = CodecUtils.unboxLong(packageModel.batchSeq);
                long batchCursor = CodecUtils.unboxLong(packageModel.batchCursor);
                long startTime = CodecUtils.unboxLong(packageModel.startTime);
                // If all four header values are 0, the push is treated as unreliable and processed
                // now without offerTask, so it can run while another task holds the slot. For
                // example, batchId 0, batchSeq 0, batchCursor 0 and startTime 0 take this path,
                // while any one non-zero value sends the push to the queue.
                if (batchId == 0 &&
                        batchSeq == 0 &&
                        batchCursor == 0 &&
                        startTime == 0) {
                    traceWrapper.logInfo("[SYNC] sync unreliable");
                    task.startTimer();
                    SyncAckMerger mergeAck = new SyncAckMerger(ack);
                    if (syncType == SyncType.SYNC) {
                        SyncStatusNotifier.getInstance().onSyncProcessed(mergeAck, model, false);
                    }
                    task.process(model, mergeAck);
                    return;
                }
            }

            // offerTask claims the manager's slot. For SyncAInfoManager the queue holds one task,
            // so a second push that arrives while one is queued is dropped here with a logged
            // error.
            if (!syncInfoManager.offerTask(task)) {
                traceWrapper.logError("[SYNC] sync is running");
                return;
            }

            //start timer.
            task.startTimer();

            // Type 1 answers the ack with false when logged in, counts the event and hands over to
            // tooLong. TYPE_RECONNECT shares this value, so reconnect pushes also take this
            // branch.
            if (type == TYPE_TOO_LONG) {
                AckUtils.ackIfLoggedIn(ack, false);

                StatisticsReporter.commitCountEvent("Sync", "TooLong", 1);
                traceWrapper.logError("[SYNC] sync tooLong");
                task.tooLong();
            } else if (type == TYPE_TOO_LONG_TWO) {
                AckUtils.ackIfLoggedIn(ack, false);

                StatisticsReporter.commitCountEvent("Sync", "TooLong2", 1);
                //alarm unless hPts, pts and seq are all 0
                if (syncInfo.hPts != 0 || syncInfo.pts != 0 || syncInfo.seq != 0) {
                    alarm(syncInfo);
                }
                traceWrapper.logError("[SYNC] sync tooLong2");
                // Type 2 passes the manager's listeners and the sync type on to the task.
                task.onTooLong2(syncInfoManager.getSyncEventListeners(), syncType);
            } else {
                // Any other type, such as 0, processes the data with a new merger that wraps the
                // ack.
                SyncAckMerger mergeAck = new SyncAckMerger(ack);
                if (syncType == SyncType.SYNC) {
                    SyncStatusNotifier.getInstance().onSyncProcessed(mergeAck, model, false);
                }
                task.process(model, mergeAck);
            }
        } finally {
            TraceUtils.endTrace(traceWrapper);
        }
    }

    private void alarm(SyncInfo info) {
        TraceParams params = new TraceParams();
        params.name = "sync";

        Map<String, String> extra = new HashMap<String, String>();
        if (info != null) {
            // The SyncInfo text is attached only when info is non-null.
            extra.put("syncInfo", info.toString());
        }

        params.params = extra;
        params.level = 501;
        params.type = "发生TooLong2";
        AlarmReporter.getInstance().reportAlarm(params);
    }

    /**
     * Stop a sync task.
     */
    @Deprecated
    public void endDownSync() {
        // Frees only the plain sync manager's slot; SyncA tasks are released through their own
        // manager's pollTask.
        mSyncInfoManager.pollTask();
    }

    public SyncInfo getSyncInfo() {
        return mSyncInfoManager.getSyncInfo();
    }

    public SyncInfo getSyncAInfo() {
        return mSyncAInfoManager.getSyncInfo();
    }

    @Deprecated
    public boolean updateSyncInfo(SyncInfo syncInfo) {
        return mSyncInfoManager.updateSyncInfo(syncInfo);
    }

    /**
     * Resets the plain and SyncA managers; the SyncDevice manager is left as it is.
     */
    public synchronized void reset() {
        mSyncInfoManager.reset();
        mSyncAInfoManager.reset();
    }

    public boolean isIdling() {
        // Reports busy while either the plain or the SyncA manager has a queued task; SyncDevice
        // work is not counted.
        return  mSyncInfoManager.isIdling() && mSyncAInfoManager.isIdling();
    }
}
