/*
 * Handles one pushed sync package by comparing its seq range and cursors with the local SyncInfo.
 * It hands decoded items to per-type handlers on an executor and stores the new position only when
 * the merged acks succeed. When a gap or mismatch is found, getDifference pulls diff batches until
 * it catches up, and onTooLong2 adopts the server state once the listeners have acked. finish()
 * releases the task by cancelling the timer and polling the manager's queue once; startTimer makes
 * the timer release it after mTimeout if no path has done so.
 */
package com.alibaba.wukong.sync;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthSyncClient;
import com.alibaba.wukong.auth.PayloadBatch;
import com.alibaba.wukong.auth.PayloadItem;
import com.alibaba.wukong.auth.SyncAckMerger;
import com.alibaba.wukong.auth.SyncBundle;
import com.alibaba.wukong.auth.SyncInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import unnamed.AlarmReporter;
import unnamed.CodecUtils;
import unnamed.JsonCodecFactory;
import unnamed.TraceParams;
import unnamed.TraceUtils;
import unnamed.TraceWrapper;

/**
 * 同步消息处理模型AbstractSyncDownTask
 */
public abstract class AbstractSyncDownTask {

    /**
     * Timer delay in milliseconds (30000) unless setTimeout supplies a positive value.
     */
    protected static final int DEFAULT_TIMEOUT = 30 * 1000;
    /**
     * Shared by all tasks; the timer runnable therefore runs on the main thread.
     */
    protected static Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * One client shared by every task for fetchDiff, fetchState and ackDiff calls.
     */
    protected static AuthSyncClient mSyncRpc = new AuthSyncClient();
    /**
     * Local sync position the package is checked against; replaced only after the manager has
     * persisted the new value.
     */
    protected volatile SyncInfo mSyncInfo;
    /**
     * Becomes true once taskFinish has polled the manager, so later finish calls do nothing.
     */
    protected volatile boolean mFinished = false;
    protected volatile int mTimeout = DEFAULT_TIMEOUT;

    /** 标识Sync的最后一个处理器 */
    protected SyncAckMerger.BeforeAckProcessor endProcessor = new SyncAckMerger.BeforeAckProcessor() {

        // Used where no position needs storing: success and failure of the merged ack both just
        // release the task.
        @Override
        public boolean onBeforeAckSuccess() {
            finish(); // 最后一个
            return true;
        }

        @Override
        public void onBeforeAckFailed() {
            finish(); // 最后一个
        }
    };
    /**
     * Persists SyncInfo and owns the task queue; pollTask is called here when the task finishes.
     */
    private AbstractSyncInfoManager mSyncInfoManager;
    /**
     * Posted by startTimer and removed by finish; if it fires, the task is released even though no
     * ack completed.
     */
    private Runnable mTimerRunnable = new Runnable() {

        @Override
        public void run() {
            taskFinish();
        }
    };

    /**
     * The passed syncInfo is kept as the object itself, not copied.
     */
    public AbstractSyncDownTask(AbstractSyncInfoManager syncInifoManager, SyncInfo syncInfo) {
        mSyncInfo = syncInfo;
        mSyncInfoManager = syncInifoManager;
    }

    /**
     * Zero or negative values are ignored, and the value only affects later startTimer calls.
     */
    public void setTimeout(int timeout) {
        if (timeout > 0) {
            this.mTimeout = timeout;
        }
    }

    /**
     * The branches are tested in order, and each registers the processor that decides what happens
     * after the acks. Trace with local seq 10: a package 11..15 is parsed and moves the position
     * to 15. A package 12..15 leaves a gap, so it fails and fetches a diff. A package 8..10 is
     * stale: it is acked if no cursor is newer; otherwise it fails and fetches a diff.
     */
    public void process(final SyncBundle syncPushModel, SyncAckMerger mergeAck) {
        TraceWrapper trace = TraceUtils.createTrace("[TAG] Sync task", "base");
        try {
            // endProcessor is added before failed() so the merger holds a processor whose failure
            // path finishes the task.
            if (syncPushModel == null || syncPushModel.syncInfo == null) {
                trace.logError("[SYNC] sync pkg model is null");
                mergeAck.addBeforeProcessor(endProcessor);
                mergeAck.failed("model is null");
                return;
            }

            final PayloadBatch model = syncPushModel.syncInfo;
            // A missing syncCounter gives 0 for both values; they are later set on every handler
            // ack.
            final int reconnectType = syncPushModel.syncCounter == null ? 0 :
                    CodecUtils.unboxInt(syncPushModel.syncCounter.reconnectType);
            final int xpnState = syncPushModel.syncCounter == null ? 0 :
                    CodecUtils.unboxInt(syncPushModel.syncCounter.xpnState);
            // Seq expected next, e.g. local 10 gives 11.
            final long nextSeq = mSyncInfo.seq + 1L;
            final long startSeq = CodecUtils.unboxLong(model.batchId);
            final long endSeq = CodecUtils.unboxLong(model.batchSeq);

            // Package with all range and cursor fields zero: its data is parsed and dispatched,
            // but endProcessor stores no new position.
            if (startSeq == 0 && endSeq == 0 && CodecUtils.unboxLong(model.batchCursor) ==
                    0 && CodecUtils.unboxLong(model.startTime) == 0) {

                trace.logInfo("[SYNC] normal start=end=maxPts:0");
                mergeAck.addBeforeProcessor(endProcessor);
                parseData(model, mergeAck, reconnectType, xpnState);
            } else if (startSeq == mSyncInfo.seq && endSeq == mSyncInfo.seq && CodecUtils
                    .unboxLong(model.batchCursor) == mSyncInfo.pts &&
                    CodecUtils.unboxLong(model.startTime) == mSyncInfo.hPts
                    && CodecUtils.unboxLong(model.timestamp) > mSyncInfo.time) {

                // Reached when seq range, pts and hPts equal the local ones and only the timestamp
                // is newer, e.g. 10..10 with timestamp 1200 against local 1000. This test must
                // come before nextSeq > endSeq, which would otherwise treat the same package as
                // stale (11 > 10).
                trace.logInfo("[SYNC] timestamp update start=end:" + startSeq + " cur timestamp:" +
                        mSyncInfo.time + " new timestamp:" + model.timestamp);
                mergeAck.addBeforeProcessor(new SyncAckMerger.BeforeAckProcessor() {

                    @Override
                    public boolean onBeforeAckSuccess() {
                        // Position built from the package; whether the store succeeded becomes the
                        // processor's result.
                        SyncInfo newSyncInfo = getNewSyncInfo(model);
                        boolean ret = updateSyncInfo(newSyncInfo);
                        updateMinCreateTime(model);
                        finish();
                        return ret;
                    }

                    @Override
                    public void onBeforeAckFailed() {
                        finish();
                    }
                });
                // Nothing is parsed, so no handler acks exist; the merger is closed directly to
                // run the processor.
                mergeAck.onAck(null);
            } else if (nextSeq > endSeq) {
                // Seq already applied, e.g. local 10 and package 8..10.
                long maxPts = CodecUtils.unboxLong(model.batchCursor);
                long maxHighPts = CodecUtils.unboxLong(model.startTime);
                // No cursor is newer, so the package brings nothing: ack it and store nothing. If
                // the server has a higher pts or hPts for an old seq, local state is behind, so
                // fail and fetch a diff.
                if (mSyncInfo.pts >= maxPts && mSyncInfo.hPts >= maxHighPts) {
                    trace.logError("[SYNC] normal next:" + nextSeq + " > end:" + endSeq);
                    updateMinCreateTime(model);
                    mergeAck.addBeforeProcessor(endProcessor);
                    mergeAck.onAck(null);
                } else {
                    trace.logError("[SYNC] normal next:" + nextSeq + " > end:" + endSeq +
                            ", but pts " + mSyncInfo.pts + "<" + maxPts +
                            " or highPts " + mSyncInfo.hPts +
                            "<" + maxHighPts);
                    mergeAck.failed("seq & pts not match");
                    getDifference(mSyncInfo, xpnState);
                }
            } else if (nextSeq < startSeq) {
                // Gap, e.g. local 10 and package 12..15 with 11 missing; the diff is fetched from
                // the local position.
                trace.logError("[SYNC] normal seq out of sync. " +
                        "next:" + nextSeq + " start:" + startSeq + " end:" + endSeq);
                mergeAck.failed("seq out of sync");
                getDifference(mSyncInfo, xpnState);
            } else if (startSeq <= endSeq) {
                // Here start <= next <= end, e.g. 11..15 or an overlapping 9..15; after the acks
                // the position jumps to end (15).
                trace.logInfo("[SYNC] normal next=start:" + startSeq + " end:" + endSeq);
                mergeAck.addBeforeProcessor(new SyncAckMerger.BeforeAckProcessor() {

                    @Override
                    public boolean onBeforeAckSuccess() {
                        SyncInfo newSyncInfo = getNewSyncInfo(model);
                        boolean ret = updateSyncInfo(newSyncInfo);
                        updateMinCreateTime(model);
                        finish();
                        return ret;
                    }

                    @Override
                    public void onBeforeAckFailed() {
                        finish();
                    }
                });
                parseData(model, mergeAck, reconnectType, xpnState);
            } else {
                trace.logError("[SYNC] normal start:" + startSeq + " > end:" + endSeq);
                mergeAck.failed("startSeq large than endSeq");
            }
        } finally {
            // Runs on every exit, including the early returns.
            TraceUtils.endTrace(trace);
        }

    }

    /**
     * 更新SyncCreateTime信息.
     *
     * @param syncPushPackageModel
     */
    private void updateMinCreateTime(PayloadBatch syncPushPackageModel) {
        // Only for a manager whose topic is "sync"; a null manager skips it.
        if (mSyncInfoManager != null && "sync".equals(mSyncInfoManager.getSyncTopic())) {
            SyncMinCreateTimeManager.getInstance().saveMinCreateTime(syncPushPackageModel);
        }
    }

    /**
     * Decodes every item, groups the results by handler and gives each handler one list and one
     * ack created from mergeAck, so the merged result waits for every handler. Handlers run on the
     * executor, so this returns before they are called. When no ack gets created, the merger is
     * closed with onAck(null) so its processors still run.
     */
    protected void parseData(PayloadBatch model, SyncAckMerger mergeAck, int reconnectType, int xpnState) {
        TraceWrapper trace = TraceUtils.createTrace("[TAG] Sync task", "base");
        try {
            Map<Integer, SyncDataHandler<Object>> handlerMap = getHandlerMap();
            if (model == null || model.items == null || handlerMap == null) {
                trace.logInfo("[SYNC] parse data or handler null");
                mergeAck.onAck(null); // 闭合
                return;
            }

            long start = System.currentTimeMillis();
            List<PayloadItem> dataList = model.items;
            trace.logInfo("sync down size=" + dataList.size() + "，reconnectType=" + reconnectType + "，xpnState=" + xpnState + "，hasMore=" + model.finished);
            Map<SyncDataHandler<Object>, ParsedEntity> dataMap = new HashMap<SyncDataHandler<Object>, ParsedEntity>();
            for (PayloadItem d : dataList) {
                // Items without data are skipped and take no part in the acks.
                if (d.data == null) {
                    trace.logError("[SYNC] parse data is null");
                    continue;
                }
                int type = CodecUtils.unboxInt(d.type);
                // Types absent from the map are skipped.
                SyncDataHandler<Object> handler = handlerMap.get(type);
                if (handler == null) {
                    trace.logError("[SYNC] parse data handler not exist type=" + type);
                    continue;
                }
                try {
                    // Decoded into the model class the handler reports for this type.
                    Object data = JsonCodecFactory.getCodec("p")
                            .decode(d.data, handler.getModelType(type));

                    // One entity per handler: if types 1 and 2 both map to handler H and type 1
                    // comes first, H gets one list holding both items and a single ack named "1".
                    ParsedEntity entity = dataMap.get(handler);
                    if (entity == null) {
                        SyncAck ack = mergeAck.createAck(Integer.toString(type));
                        entity = new ParsedEntity(ack);
                        dataMap.put(handler, entity);
                    }

                    // Packaged handlers get SyncData carrying the type beside the object, so they
                    // can tell types apart within one list; others get the bare object.
                    if (handler.isPackaged()) {
                        entity.addData(new SyncData(type, data));
                    } else {
                        entity.addData(data);
                    }
                } catch (Exception e) {
                    // A decode failure drops only this item and raises an alarm; the remaining
                    // items are still processed.
                    trace.logError("[SYNC] parse data err, model not matched type=" + type + " " + e.getMessage());
                    alarm(type, model);// 数据model问题，报警
                }
            }
            // Every item was skipped, so no ack exists to complete the merger.
            if (dataMap.isEmpty()) {
                trace.logError("[SYNC] parse data no handler");
                mergeAck.onAck(null); //闭合
                return;
            }
            for (Map.Entry<SyncDataHandler<Object>, ParsedEntity> entry : dataMap.entrySet()) {
                final SyncDataHandler<Object> handler = entry.getKey();
                final ParsedEntity val = entry.getValue();
                getExecutor().execute(new Runnable() {

                    @Override
                    public void run() {
                        String type = handler.getTypeFilter().getObjectTypes().toString();
                        TraceUtils.logInfo("[TAG] Sync task", "[SYNC] dispatch handler " + type, "base");
                        // Each ack gets the package's reconnect and xpn values before the handler
                        // sees it.
                        if (val.mAck != null) {
                            val.mAck.setReconnectType(reconnectType);
                            val.mAck.setXpnState(xpnState);
                        }
                        handler.onReceived(val.mDataList, val.mAck);
                    }
                });
            }
        } finally {
            TraceUtils.endTrace(trace);
        }
    }

    /**
     * Sends one alarm per failed item, carrying the item's type and the batch's range and cursor
     * fields.
     */
    private void alarm(int objectType, PayloadBatch model) {
        TraceParams alarm = new TraceParams();
        alarm.name = "sync";
        Map<String, String> params = new HashMap<String, String>();
        params.put("objType", String.valueOf(objectType));
        params.put("maxPts", "" + CodecUtils.unboxLong(model.batchCursor));
        params.put("maxHighPts", "" + CodecUtils.unboxLong(model.startTime));
        params.put("startSeq", "" + CodecUtils.unboxLong(model.batchId));
        params.put("endSeq", "" + CodecUtils.unboxLong(model.batchSeq));
        params.put("timestamp", "" + CodecUtils.unboxLong(model.timestamp));
        alarm.params = params;
        alarm.level = 510;
        alarm.type = "同步协议数据model错误";
        AlarmReporter.getInstance().reportAlarm(alarm);
    }

    public abstract Map<Integer, SyncDataHandler<Object>> getHandlerMap();

    public abstract Executor getExecutor();

    /**
     * Fetches a diff from the current position, passing xpnState 0.
     */
    public void tooLong() {
        getDifference(mSyncInfo);
    }

    private void getDifference(final SyncInfo syncInfo) {
        getDifference(syncInfo, 0);
    }

    /**
     * Each round accepts a batch only if it starts exactly at local seq + 1. After storing that
     * batch, it fetches again from the new position while the batch's finished flag is true. Every
     * stopping point calls ackDiff, which finishes the task and acks the server with the position
     * reached.
     */
    private void getDifference(final SyncInfo syncInfo, final int xpnState) {
        mSyncRpc.fetchDiff(syncInfo, new Callback<PayloadBatch>() {

            @Override
            public void onSuccess(final PayloadBatch data) {
                TraceWrapper trace = TraceUtils.createTrace("[TAG] Sync task", "base");
                try {
                    if (data == null) {
                        trace.logError("[SYNC] getDiff null & ackDiff");
                        ackDiff(syncInfo);
                        return;
                    }

                    long nextSeq = syncInfo.seq + 1L;
                    long startSeq = CodecUtils.unboxLong(data.batchId);
                    long endSeq = CodecUtils.unboxLong(data.batchSeq);
                    // With local seq 10, a diff covering 11..15 or 11..11 is accepted. A diff
                    // starting at 12 ends the loop and acknowledges the current position.
                    if (nextSeq == startSeq && endSeq >= startSeq) {
                        trace.logInfo("[SYNC] getDiff next=start:" + startSeq + " end:" + endSeq);
                        // Fresh merger for this batch; its processor decides whether to loop or
                        // stop.
                        SyncAckMerger mergeAck = new SyncAckMerger(null);
                        mergeAck.addBeforeProcessor(new SyncAckMerger.BeforeAckProcessor() {

                            @Override
                            public boolean onBeforeAckSuccess() {
                                SyncInfo newSyncInfo = getNewSyncInfo(data);
                                boolean flag = updateSyncInfo(newSyncInfo);
                                // If storing fails, the old position is acked and the loop stops.
                                if (flag) {
                                    boolean hasMore = CodecUtils.unboxBoolean(data.finished);
                                    if (hasMore) {
                                        TraceUtils.logInfo("[TAG] Sync task", "[SYNC] getDiff again has more", "base");
                                        getDifference(newSyncInfo);
                                    } else {
                                        ackDiff(newSyncInfo);
                                    }
                                } else {
                                    ackDiff(syncInfo);
                                }
                                // Runs whether the loop continues or stops.
                                updateMinCreateTime(data);
                                return true;
                            }

                            @Override
                            public void onBeforeAckFailed() {
                                ackDiff(syncInfo);
                            }
                        });
                        // Diff data always carries reconnectType 0.
                        parseData(data, mergeAck, 0, xpnState);
                    } else {
                        trace.logInfo("[SYNC] getDiff finish. next:" + nextSeq + " start:" + startSeq + " end:" + endSeq);
                        ackDiff(syncInfo);
                    }
                } finally {
                    TraceUtils.endTrace(trace);
                }
            }

            @Override
            public void onException(String code, String reason) {
                // On an RPC error the position the diff started from is acked.
                ackDiff(syncInfo);
            }

            // Progress is ignored.
            @Override
            public void onProgress(PayloadBatch data, int progress) {
            }

        });
    }

    /**
     * Without listeners the server state is adopted at once. Otherwise, each listener receives its
     * own ack. Only when all of them succeed within 60 seconds is the server state stored and
     * acked; a failure finishes the task without storing.
     */
    public void onTooLong2(List<SyncEventListener> listeners, final SyncType type) {
        if (listeners == null || listeners.isEmpty()) {
            getStateAndDiff();
            return;
        }
        mSyncRpc.fetchState(mSyncInfo, new Callback<SyncInfo>() {

            @Override
            public void onSuccess(final SyncInfo syncInfo) {
                TraceUtils.logInfo("[TAG] Sync task", "[SYNC] tooLong2 getState success " + syncInfo.toString(), "base");
                SyncAckMerger mergeAck = new SyncAckMerger(null);
                mergeAck.setTimeout(60 * 1000L);
                mergeAck.addBeforeProcessor(new SyncAckMerger.BeforeAckProcessor() {

                    @Override
                    public boolean onBeforeAckSuccess() {
                        // A failed store finishes the task at once and reports the merged ack as
                        // unsuccessful.
                        boolean flag = false;
                        boolean isUpdateSuccess = updateSyncInfo(syncInfo);
                        if (isUpdateSuccess) {
                            ackDiff(syncInfo);
                            flag = true;
                        } else { // 更新失败，不等待ACK
                            finish();
                        }
                        return flag;
                    }

                    @Override
                    public void onBeforeAckFailed() {
                        TraceUtils.logError("[TAG] Sync task", "[SYNC] tooLong2 fail seq=" + syncInfo.seq, "base");
                        finish();
                    }
                });
                // For SYNC only, the same merger is also passed to SyncStatusNotifier.
                if (type == SyncType.SYNC) {
                    SyncStatusNotifier.getInstance().onSyncProcessed(mergeAck, null, true);
                }
                getExecutor().execute(new Runnable() {

                    @Override
                    public void run() {
                        // Listener i is paired with ack i; both come from the same size read on
                        // the executor thread.
                        final int size = listeners.size();
                        List<SyncAck> acks = mergeAck.createAcks(size);
                        TraceUtils.logError("[TAG] Sync task", "[SYNC] onTooLong2 listeners size=" + size, "base");
                        for (int i = 0; i < size; i++) {
                            SyncEventListener listener = listeners.get(i);
                            SyncAck ack = acks.get(i);
                            ack.setTag(listener.getClass().getName());
                            listener.onTooLong2(ack);
                        }
                    }
                });
            }

            @Override
            public void onException(String code, String reason) {
                finish();
            }

            @Override
            public void onProgress(SyncInfo data, int progress) {
            }

        });
    }

    /**
     * Stores the fetched server state without any listener confirmation, then acks it; if the
     * store fails, the task only finishes.
     */
    private void getStateAndDiff() {
        mSyncRpc.fetchState(mSyncInfo, new Callback<SyncInfo>() {

            @Override
            public void onSuccess(final SyncInfo syncInfo) {
                TraceUtils.logInfo("[TAG] Sync task", "[SYNC] tooLong2 getState success no listeners "
                        + syncInfo.toString(), "base");
                boolean isUpdate = updateSyncInfo(syncInfo);
                if (isUpdate) {
                    ackDiff(syncInfo);
                } else {
                    finish();
                }
            }

            @Override
            public void onException(String code, String reason) {
                finish();
            }

            @Override
            public void onProgress(SyncInfo data, int progress) {
            }

        });
    }

    /**
     * Maps batchCursor to pts, batchSeq to seq, timestamp to time and startTime to hPts; the
     * too-long tags stay unset, and a null model gives null.
     */
    private SyncInfo getNewSyncInfo(final PayloadBatch model) {
        SyncInfo newSyncInfo = null;
        if (model != null) {
            newSyncInfo = new SyncInfo();
            newSyncInfo.pts = CodecUtils.unboxLong(model.batchCursor);
            newSyncInfo.seq = CodecUtils.unboxLong(model.batchSeq);
            newSyncInfo.time = CodecUtils.unboxLong(model.timestamp);
            newSyncInfo.hPts = CodecUtils.unboxLong(model.startTime);
        }
        return newSyncInfo;
    }

    /**
     * The task is released before the ack RPC is sent, and the null callback means the RPC's
     * result is not awaited.
     */
    private void ackDiff(SyncInfo syncInfo) {
        TraceUtils.logInfo("[TAG] Sync task", "[SYNC] ackDiff seq=" + syncInfo.seq, "base");
        finish();
        mSyncRpc.ackDiff(syncInfo, null);
    }

    /**
     * Persists through the manager first and replaces mSyncInfo only on success. An empty tag
     * inherits the current one; e.g. local tag "a" with new tag "" yields "a".
     */
    private boolean updateSyncInfo(SyncInfo syncInfo) {
        boolean isUpdateSyncInfo = mSyncInfoManager.updateSyncInfo(syncInfo);
        if (isUpdateSyncInfo) {
            if (TextUtils.isEmpty(syncInfo.tooLongTag) && mSyncInfo != null && !TextUtils.isEmpty(mSyncInfo.tooLongTag)) {
                syncInfo.tooLongTag = mSyncInfo.tooLongTag;
            }
            mSyncInfo = syncInfo;
            return true;
        } else {
            TraceUtils.logInfo("[TAG] Sync task", "[SYNC] update syncInfo seq=" + syncInfo.seq, "base");
            return false;
        }

    }

    /**
     * finish removes this post; if the task is already finished when it fires, taskFinish does
     * nothing.
     */
    public void startTimer() {
        mMainHandler.postDelayed(mTimerRunnable, mTimeout);
    }

    /**
     * 我是first，我先干，干完我自行poll，好让（其它task）如盐赴水...
     */
    private synchronized void taskFinish() {
        // The lock plus flag make the timer and finish(), which may run on different threads, poll
        // the manager only once; pollTask runs before the flag is set.
        if (mFinished == false) {
            mSyncInfoManager.pollTask();
            mFinished = true;
        }
    }

    public void finish() {
        // Cancels the pending timer so it cannot fire after the task has ended.
        mMainHandler.removeCallbacks(mTimerRunnable);
        taskFinish();
    }

    public boolean isFinished() {
        return mFinished;
    }

    /**
     * Per-handler accumulator for decoded items and the single ack that handler must complete.
     */
    static class ParsedEntity {

        private SyncAck mAck;
        private List<Object> mDataList = new ArrayList<Object>();

        public ParsedEntity(SyncAck ack) {
            this.mAck = ack;
        }

        public void addData(Object data) {
            mDataList.add(data);
        }
    }

}
