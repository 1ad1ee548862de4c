package com.alibaba.wukong.sync;

/**
 * The sync topics: "sync" (user), "synca" and the device topic.
 */
public enum SyncType {
    SYNC, SYNC_A, SYNC_DEVICE
}
