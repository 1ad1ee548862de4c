/*
 * Sync-info manager for the syncDev topic. It creates SyncDeviceDownTask instances and keeps a
 * static queue that holds at most one pending task. It builds preference keys with the device id
 * appended, so stored sync cursors are kept apart per device. Adding and removing listeners do
 * nothing, and no listener list is returned.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.sync.AbstractSyncDownTask;
import com.alibaba.wukong.sync.AbstractSyncInfoManager;
import com.alibaba.wukong.sync.SharedPrefKey;
import com.alibaba.wukong.sync.SyncEventListener;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SyncDeviceInfoManager extends AbstractSyncInfoManager {

    @Override
    public String getSyncTopic() {
        return "syncDev";
    }

    /**
     * Declared as Object but holds a string; the concatenation in buildKey uses its toString.
     */
    private static final Object deviceKeyPrefix = "DEVICE_";

    @Override
    public AbstractSyncDownTask createTask(SyncInfo syncInfo) {

        // A null info is replaced with a fresh SyncInfo with zeroed counters, so the task always
        // has a record.
        SyncInfo recordedSyncInfo = syncInfo;
        if (recordedSyncInfo == null) {
            recordedSyncInfo = new SyncInfo();
        }

        return new SyncDeviceDownTask(this, recordedSyncInfo);
    }

    /**
     * Capacity 1: offerTask returns false while a task is already queued, and isIdling is true
     * only when the slot is empty.
     */
    private static BlockingQueue<AbstractSyncDownTask> sSyncATaskQueue =
            new LinkedBlockingQueue<AbstractSyncDownTask>(1);

    @Override
    public boolean offerTask(AbstractSyncDownTask syncDownTask) {
        return sSyncATaskQueue.offer(syncDownTask);
    }


    @Override
    public void addSyncEventListener(SyncEventListener syncEventListener) {

    }

    @Override
    public List<SyncEventListener> getSyncEventListeners() {
        return null;
    }

    @Override
    public void removeSyncEventListener(SyncEventListener syncEventListener) {

    }

    @Override
    public void pollTask() {

        // Frees the single slot and discards the removed task.
        sSyncATaskQueue.poll();
    }

    @Override
    public SharedPrefKey buildKey() {
        // Each key gets DEVICE_ plus the device id appended; for example, with id abc, SYNC_SEQ
        // becomes its default value followed by DEVICE_abc.
        SharedPrefKey result = new SharedPrefKey();

        String deviceSuffix = deviceKeyPrefix + DeviceIdProvider.getDeviceId(AuthService.getInstance().mContext);
        result.SYNC_PTS += deviceSuffix;
        result.SYNC_SEQ += deviceSuffix;
        result.SYNC_TIME += deviceSuffix;
        result.SYNC_H_PTS += deviceSuffix;
        result.SYNC_TOOLONG2_TAG += deviceSuffix;

        return result;
    }

    @Override
    public boolean isIdling() {
        return sSyncATaskQueue.isEmpty();
    }
}
