package com.alibaba.wukong;

/**
 * Any listener that WKManager.registerListener takes; the type picks the dispatcher.
 */
public interface WKListener {
}
