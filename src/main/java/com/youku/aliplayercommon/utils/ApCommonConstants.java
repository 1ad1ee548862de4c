package com.youku.aliplayercommon.utils;

/**
 * 公共库内常量定义
 */
public class ApCommonConstants {

    /**
     * SDK版本
     */
    public static final String SDK_VERSION = "1.8.9.4";

    /**
     * 调试标识
     */
    public static final boolean DEBUG = false;


    /**
     * log level change key
     */
    public static final String SYSTEM_PROP_KEY_LOG_LEVEL = "debug.aliplayer.loglevel";
}
