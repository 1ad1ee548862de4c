/*
 * Persists one topic's SyncInfo in shared preferences under keys from buildKey and keeps the last
 * value read or written in memory. Both get and update are synchronized and build the key lazily.
 * Subclasses supply the keys, the task queue, the topic and the listeners, and reset clears the
 * cache and key so the next call rebuilds both.
 */
package com.alibaba.wukong.sync;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.wukong.auth.SyncInfo;

import java.util.List;

import unnamed.SharedPrefsManager;
import unnamed.TraceUtils;

/**
 * 同步信息的持久化管理模块
 */
public abstract class AbstractSyncInfoManager {

    /**
     * Built on first use; stays null while buildKey returns null, and then get and update fail.
     */
    private volatile SharedPrefKey mPrefKey;
    private volatile SyncInfo mSyncInfo;

    public synchronized SyncInfo getSyncInfo() {
        // A cached value is returned through copy(); otherwise the fields are read from
        // preferences, so a missing value reads as 0 or "".
        if (mSyncInfo != null) {
            return mSyncInfo.copy();
        }

        if (mPrefKey == null) {
            mPrefKey = buildKey();
        }
        SharedPreferences sp = SharedPrefsManager.getInstance().getPreferences();
        if (mPrefKey == null || sp == null) {
            TraceUtils.logError("[TAG] Sync info", "[SYNC] syncInfo invalid", "base");
            return null;
        }
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.pts = sp.getLong(mPrefKey.SYNC_PTS, 0L);
        syncInfo.seq = sp.getLong(mPrefKey.SYNC_SEQ, 0L);
        syncInfo.time = sp.getLong(mPrefKey.SYNC_TIME, 0L);
        syncInfo.hPts = sp.getLong(mPrefKey.SYNC_H_PTS, 0L);
        syncInfo.tooLongTag = sp.getString(mPrefKey.SYNC_TOOLONG2_TAG, "");
        // The topic is set from getSyncTopic and is never read from storage.
        syncInfo.tooLongTag2 = getSyncTopic();
        mSyncInfo = syncInfo;
        // Logged only when both pts and hPts are zero.
        if (syncInfo.pts == 0 && syncInfo.hPts == 0) {
            TraceUtils.logInfo("[TAG] Sync info", "[SYNC] get syncInfo " + syncInfo.toString(), "base");
        }
        return syncInfo;
    }

    public synchronized boolean updateSyncInfo(SyncInfo syncInfo) {
        // Returns false and writes nothing when the input, the key or the preferences are null.
        if (mPrefKey == null) {
            mPrefKey = buildKey();
        }
        SharedPreferences sp = SharedPrefsManager.getInstance().getPreferences();
        if (syncInfo == null || mPrefKey == null || sp == null) {
            TraceUtils.logError("[TAG] Sync info", "[SYNC] syncInfo invalid in update", "base");
            return false;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(mPrefKey.SYNC_PTS, syncInfo.pts);
        editor.putLong(mPrefKey.SYNC_SEQ, syncInfo.seq);
        editor.putLong(mPrefKey.SYNC_TIME, syncInfo.time);
        editor.putLong(mPrefKey.SYNC_H_PTS, syncInfo.hPts);
        // An empty tag leaves the stored tag untouched and copies the cached tag into the passed
        // object.
        if (!TextUtils.isEmpty(syncInfo.tooLongTag)) {
            editor.putString(mPrefKey.SYNC_TOOLONG2_TAG, syncInfo.tooLongTag);
        } else if (mSyncInfo != null && !TextUtils.isEmpty(mSyncInfo.tooLongTag)) {
            syncInfo.tooLongTag = mSyncInfo.tooLongTag;
        }
        SharedPrefsManager.getInstance();
        // apply() writes asynchronously; the cache below reflects the update at once.
        editor.apply();
        syncInfo.tooLongTag2 = getSyncTopic();
        // Caches the caller's object itself.
        mSyncInfo = syncInfo;
        TraceUtils.logInfo("[TAG] Sync info", "[SYNC] update syncInfo " + syncInfo.toString() + ", key " + mPrefKey.SYNC_PTS, "base");
        return true;
    }

    public abstract SharedPrefKey buildKey();

    public abstract AbstractSyncDownTask createTask(SyncInfo syncInfo);

    public abstract boolean offerTask(AbstractSyncDownTask task);

    public abstract void pollTask();

    public abstract boolean isIdling();

    public abstract String getSyncTopic();

    public abstract List<SyncEventListener> getSyncEventListeners();

    public abstract void addSyncEventListener(SyncEventListener syncEventListener);

    public abstract void removeSyncEventListener(SyncEventListener syncEventListener);

    /**
     * Forces the next get or update to rebuild the key and reread storage.
     */
    public synchronized void reset() {
        this.mPrefKey = null;
        this.mSyncInfo = null;
    }
}
