/*
 * Null-safe emptiness check: a null collection counts as empty, so callers need no separate null
 * test.
 */
package com.alibaba.android.dingtalkbase.utils;

import java.util.Collection;

/**
 * List helpers.
 */
public class Lists {

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
