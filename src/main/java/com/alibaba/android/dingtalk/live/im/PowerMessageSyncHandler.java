package com.alibaba.android.dingtalk.live.im;

import com.alibaba.android.dingtalk.live.msg.PowerMessageUtils;
import com.alibaba.android.dingtalk.live.msg.common.JoinPowerMessage;
import com.alibaba.android.dingtalk.live.msg.nano.HeaderV1;
import com.alibaba.android.dingtalk.live.msg.nano.SysBizV1;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Receives the power messages the server pushes on "powermsg": a header (length-delimited), then
 * the join notification of the header's topic. The join of a subscribed topic goes to the event
 * bus as a JoinPowerMessage; others are acknowledged and dropped.
 */
public class PowerMessageSyncHandler extends ReceiverMessageHandler<byte[]> {

    public PowerMessageSyncHandler() {
        super("powermsg", byte[].class);
    }

    @Override
    public void onReceived(byte[] data, MessageCallback callback) {
        HeaderV1.Header header = new HeaderV1.Header();
        SysBizV1.JoinNotify notify;
        try {
            CodedInputByteBufferNano input = CodedInputByteBufferNano.newInstance(data);
            input.readMessage(header);
            notify = SysBizV1.JoinNotify.parseFrom(input);
        } catch (IOException | RuntimeException e) {
            callback.onError("bad power message: " + e);
            return;
        }
        callback.onStart();
        if (PowerMessageUtils.isSubscribed(header.topic)) {
            JoinPowerMessage message = new JoinPowerMessage();
            message.topic = header.topic;
            message.totalCount = notify.totalCount;
            EventBus.getDefault().post(message);
        }
    }
}
