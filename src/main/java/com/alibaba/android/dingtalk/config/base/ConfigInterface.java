package com.alibaba.android.dingtalk.config.base;

/**
 * The config implementation that ConfigLoader finds through the manifest meta-data
 * "$Classpath:ConfigInterface:&lt;class&gt;".
 */
public interface ConfigInterface {
}
