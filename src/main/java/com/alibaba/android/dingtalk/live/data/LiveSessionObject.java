/*
 * Plain holder that pairs a conversation's id and title with a LivePlayObject, all as public
 * mutable fields.
 */
package com.alibaba.android.dingtalk.live.data;

import com.alibaba.android.dingtalk.livebase.model.LivePlayObject;

public class LiveSessionObject {
    public String conversationId;
    public String conversationTitle;
    public LivePlayObject livePlayObject;
}
