package com.selrovel.protocol.android;

/**
 * Why a connection is closed.
 */
public enum CloseReason {
    CANCEL,
    LOGOUT,
    STOP
}
