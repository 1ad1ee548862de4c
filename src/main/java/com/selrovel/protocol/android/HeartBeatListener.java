/*
 * Declares one no-argument callback, onHeartBeat, for implementers to receive.
 */
package com.selrovel.protocol.android;

public interface HeartBeatListener {

    void onHeartBeat();
}
