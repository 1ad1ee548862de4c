package com.alibaba.android.dingtalk.live.msg.common;

/**
 * A message of the power-message channel of a live: topic is the live's uuid. Posted to the
 * event bus for the subscribers of the topic.
 */
public class PowerMessage {
    public String topic;
}
