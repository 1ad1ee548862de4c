package com.alibaba.wukong;

/**
 * A WKListener that WKManager hands on to the connection's config listeners.
 */
public interface FastConfigListener extends WKListener {
}
