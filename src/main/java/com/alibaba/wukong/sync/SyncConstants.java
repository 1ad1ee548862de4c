/*
 * Holds integer codes for sync kinds; TYPE_RECONNECT and TYPE_TOO_LONG share the value 1.
 */
package com.alibaba.wukong.sync;

/**
 * Defines some related constants.
 */
public class SyncConstants {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_RECONNECT = 1;

    public static final int TYPE_TOO_LONG = 1;
    public static final int TYPE_TOO_LONG_TWO = 2;
}
