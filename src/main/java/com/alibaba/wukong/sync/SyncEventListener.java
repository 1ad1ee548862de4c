package com.alibaba.wukong.sync;

/**
 * Told when the server drops the diff ("tooLong2"); the listener acks once it has reloaded.
 */
public interface SyncEventListener {

    void onTooLong2(SyncAck ack);
}
