package com.selrovel.protocol.android;

/**
 * The value type of the CONNECT_TYPE request attribute.
 */
public class RosterPushHandler {
}
