package com.alibaba.android.dingtalkbase.utils;

/**
 * Logic that a caller hands to a screen it opens, to run there.
 */
public interface ActivityLogicInjecter {
}
