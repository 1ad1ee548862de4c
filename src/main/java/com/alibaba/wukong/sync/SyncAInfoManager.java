package com.alibaba.wukong.sync;

import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.auth.SyncADownTask;
import com.alibaba.wukong.auth.SyncInfo;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.CodecUtils;
import unnamed.TraceUtils;

/**
 * SyncA info manager, including syncInfo management and processing
 */
public class SyncAInfoManager extends AbstractSyncInfoManager {

    /**
     * Static, so every instance shares one listener list; copy-on-write allows listeners to be
     * added or removed while the list is being iterated.
     */
    private static final List<SyncEventListener> sSyncAListeners = new CopyOnWriteArrayList<>();
    /**
     * Capacity 1: the queue holds the single active SyncA task. offerTask fails while it is there,
     * and isIdling turns true only after pollTask removes it. Static, so all instances share the
     * slot.
     */
    private static BlockingQueue<AbstractSyncDownTask> sSyncATaskQueue = new LinkedBlockingQueue<>(1);
    private final String SYNC_KEY_SUFFIX = "A_";
    private final String SYNC_TOPIC = "synca";

    /**
     * Whether the task queue is empty.
     *
     * @return true if no task is currently queued or running
     */
    @Override
    public boolean isIdling() {
        return sSyncATaskQueue.isEmpty();
    }

    /**
     * Reset the task queue
     */
    @Override
    public void reset() {
        super.reset();

        sSyncATaskQueue.clear();
    }

    /**
     * Build SyncInfo SharedPreference key
     *
     * @return the key, or null if there is no valid openId
     */
    @Override
    public SharedPrefKey buildKey() {
        // Stays null while no user is logged in, meaning openId is not positive.
        SharedPrefKey key = null;
        long openId = AuthService.getInstance().getOpenId();

        if (openId > 0) {
            key = new SharedPrefKey();
            // "A_" plus the hex MD5 of the decimal openId is appended to every base key, so each
            // user's SyncA values get their own keys.
            String keyExtra = CodecUtils.digestToHex(String.valueOf(openId).getBytes(), "MD5");
            keyExtra = SYNC_KEY_SUFFIX + keyExtra;
            key.SYNC_PTS = key.SYNC_PTS + keyExtra;
            key.SYNC_SEQ = key.SYNC_SEQ + keyExtra;
            key.SYNC_TIME = key.SYNC_TIME + keyExtra;
            key.SYNC_H_PTS = key.SYNC_H_PTS + keyExtra;
            key.SYNC_TOOLONG2_TAG = key.SYNC_TOOLONG2_TAG + keyExtra;
        }
        return key;
    }

    /**
     * Get sync topic for sync A
     * @return sync topic
     */
    @Override
    public String getSyncTopic() {
        return SYNC_TOPIC;
    }

    /**
     * Add sync event listener.
     */
    @Override
    public void addSyncEventListener(SyncEventListener listener) {
        if (listener != null) {
            sSyncAListeners.add(listener);
        }
    }

    /**
     * Remove sync event listener.
     */
    @Override
    public void removeSyncEventListener(SyncEventListener listener) {
        if (listener != null) {
            sSyncAListeners.remove(listener);
        }
    }

    /**
     * Get sync event listeners.
     */
    @Override
    public List<SyncEventListener> getSyncEventListeners() {
        return sSyncAListeners;
    }

    /**
     * Given a synInfo,
     * this function will build a sync task, or return null if syncInfo is null
     */
    @Override
    public AbstractSyncDownTask createTask(SyncInfo syncInfo) {
        // SyncA tasks always report back to this manager.
        return syncInfo == null ? null : new SyncADownTask(this, syncInfo);
    }

    /**
     * Offer a sync task into sSyncATaskQueue
     */
    @Override
    public boolean offerTask(AbstractSyncDownTask task) {
        // Does not block; returns false when a task already holds the slot.
        return sSyncATaskQueue.offer(task);
    }

    /**
     * Remove a sync task from sSyncATaskQueue.
     * This function will be called when a sync task finished
     */
    @Override
    public void pollTask() {
        TraceUtils.logInfo( "[TAG] SyncA down", "[SYNC] synca task end", "base");
        // Frees the slot; does nothing if the queue is already empty.
        sSyncATaskQueue.poll();
    }

}
