/*
 * Gives permission code two static hooks, one for fragment-hosted and one for context-based
 * requests. Each takes the permissions and an event Type and ends in a DebugTrace.log call.
 */
package com.alibaba.android.dingtalk.permission.compat.statistic;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.Arrays;

import unnamed.DebugTrace;

/**
 * 内部上报统计的类
 */
public final class Statistics {
    /**
     * Kinds of permission events callers pass to both record methods; constants are lowercase and
     * used by name.
     */
    public enum Type {
        requestPermissions, hasSelfPermissions, showRation, grant, onDenied, onNeverAsk
    }

    public static void recordFragmentEvent(Fragment fragment, String[] permissions, Type type) {
        new StringBuilder("Permission type=").append(type).append(", permissions=").append(Arrays.toString(permissions))
                .append(", fragment=").append(fragment);
        DebugTrace.log();
    }

    public static void recordContextEvent(Context context, String[] permissions, Type type) {
        new StringBuilder("Permission type=").append(type).append(", permissions=").append(Arrays.toString(permissions))
                .append(", context=").append(context);
        DebugTrace.log();
    }
}
