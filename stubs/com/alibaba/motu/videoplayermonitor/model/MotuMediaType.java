/*
 * Stand-in for the motu video monitor's media type, reported as its number.
 */
package com.alibaba.motu.videoplayermonitor.model;

public enum MotuMediaType {
    VOD(0),
    LIVE(1);

    private final int mValue;

    MotuMediaType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
