package com.alibaba.android.dingtalk.live.msg;

import android.content.Context;

import com.alibaba.wukong.Callback;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Subscriptions to the power-message channel: the messages of a topic (a live's uuid) reach the
 * event bus only while the topic is subscribed.
 */
public class PowerMessageUtils {

    private static final Set<String> sTopics = new CopyOnWriteArraySet<String>();

    public static void subscribe(Context context, int bizType, String topic, Callback callback) {
        sTopics.add(topic);
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public static void unsubscribe(Context context, int bizType, String topic, Callback callback) {
        sTopics.remove(topic);
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public static boolean isSubscribed(String topic) {
        return topic != null && sTopics.contains(topic);
    }
}
