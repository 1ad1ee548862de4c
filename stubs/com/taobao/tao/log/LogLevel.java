/*
 * Stands for the tlog file-log SDK: the levels a log can be set to.
 */
package com.taobao.tao.log;

public enum LogLevel {
    ALL,
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    NONE
}
