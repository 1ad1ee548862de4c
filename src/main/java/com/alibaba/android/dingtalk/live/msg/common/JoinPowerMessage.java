package com.alibaba.android.dingtalk.live.msg.common;

/**
 * Someone joined the live of the topic; totalCount is the number of its viewers now.
 */
public class JoinPowerMessage extends PowerMessage {
    public int totalCount;
}
