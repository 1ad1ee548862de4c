package com.selrovel.protocol;

import com.selrovel.protocol.android.log.TraceLogger;

/**
 * Settings of the SDK shared by its parts.
 */
public class Config {

    public static TraceLogger.Level FILE_LOG_LEVEL = TraceLogger.Level.INFO;

    public static String sdkVersion = "1.0";

    /**
     * The vhost that the Extension names, sent to the server with each connection.
     */
    public static String vhost;

    /**
     * The logged-in user as "openId@domain", set once a user is known.
     */
    public static String _UID;
}
