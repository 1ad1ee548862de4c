/*
 * Summarises a SyncBundle into four plain fields read through AuthModelChecker, and prints them
 * through toString.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.auth.AuthModelChecker;
import com.alibaba.wukong.auth.SyncBundle;

/**
 * Summary of a sync push model.
 */
public class SyncPushObject {
    public boolean isTooLong2;                           // sync too long 2.
    public boolean isReconnect;
    public boolean hasMore;                              // has more sync packages.
    public int size;                                          // sync data size.

    public static SyncPushObject fromModel(SyncBundle model) {
        SyncPushObject pushObject = new SyncPushObject();
        // A null model yields an object with every field false or 0.
        if (model != null) {
            // True only when the attachment count is exactly 2.
            pushObject.isTooLong2 = (2 == AuthModelChecker.getAttachmentCount(model));
            pushObject.isReconnect = AuthModelChecker.isReady(model);
            pushObject.hasMore = AuthModelChecker.hasAttachment(model);
            pushObject.size = AuthModelChecker.getMemberCount(model);
        }

        return pushObject;
    }

    @Override
    public String toString() {
        // Example output: {isTooLong2=false, isReconnect=true, hasMore=false, size=3}.
        return "{" +
                "isTooLong2=" + isTooLong2 +
                ", isReconnect=" + isReconnect +
                ", hasMore=" + hasMore +
                ", size=" + size +
                '}';
    }
}
