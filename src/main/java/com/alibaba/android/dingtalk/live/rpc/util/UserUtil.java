/*
 * Holds a single static user-filling helper that takes a numeric id and a viewer object.
 */
package com.alibaba.android.dingtalk.live.rpc.util;

import com.alibaba.android.dingtalk.livebase.model.LiveViewerObject;

public class UserUtil {
    // Stub: always returns null.
    public static LiveViewerObject fillUser(long uid, LiveViewerObject object) {
        return null;
    }
}
