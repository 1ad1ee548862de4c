package com.alibaba.dingtalk.doclens;

/**
 * Where the doc scanner was opened from; SCAN is the scan entry itself.
 */
public enum DocLensNavFrom {
    SCAN
}
