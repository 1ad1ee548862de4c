/*
 * Ties one piece of handed-out sync data to a SyncAckMerger. The constructor registers the ack as
 * pending with its merger, and a later success or failed call reports the outcome back to that
 * same merger. Without a merger, both report calls do nothing.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.auth.SyncAckMerger;

/**
 * Acknowledgement for data handed out by a sync task;
 * reports its result to the merged ack it belongs to
 */
public class SyncAck {
    private SyncAckMerger mMergeAck;
    private String mTag;
    private int mReconnectType;
    private int mXpnState;

    @Deprecated
    public SyncAck() {
        this(null, null);
    }

    public SyncAck(SyncAckMerger mergeAck) {
        this(mergeAck, null);
    }

    /**
     * Registration happens here, so each ack built with a merger counts as pending before any
     * result is reported.
     */
    public SyncAck(SyncAckMerger mergeAck, String tag) {
        mMergeAck = mergeAck;
        mTag = tag;
        if (mMergeAck != null) {
            mMergeAck.addPendingAck(this);
        }
    }

    /**
     * Call after sync process successful
     */
    public void success() {
        if (mMergeAck != null) {
            mMergeAck.onAck(this);
        }
    }

    /**
     * The reason goes to the merger unchanged; with no merger it is dropped.
     */
    public void failed(String reason) {
        if (mMergeAck != null) {
            mMergeAck.fail(this, reason);
        }
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    @Override
    public String toString() {
        return mTag;
    }

    public int getReconnectType() {
        return mReconnectType;
    }

    public void setReconnectType(int reconnectType) {
        this.mReconnectType = reconnectType;
    }

    public int getXpnState() {
        return mXpnState;
    }

    public void setXpnState(int xpnState) {
        this.mXpnState = xpnState;
    }
}
