/*
 * Stand-in for the motu video monitor's codec, reported as its number.
 */
package com.alibaba.motu.videoplayermonitor.model;

public enum MotuVideoCode {
    H264(0),
    H265(1);

    private final int mValue;

    MotuVideoCode(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
