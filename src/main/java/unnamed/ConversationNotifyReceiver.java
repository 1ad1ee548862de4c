/*
 * Push handler that republishes each received conversation notification as a ConversationEvent on
 * the default EventBus, then acknowledges it and logs its ids.
 */
package unnamed;

import com.alibaba.wukong.idl.im.models.ConversationNotificationModel;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import org.greenrobot.eventbus.EventBus;

public final class ConversationNotifyReceiver extends ReceiverMessageHandler<ConversationNotificationModel> {

    public ConversationNotifyReceiver() {
        super("convex", ConversationNotificationModel.class);
    }

    @Override
    public final void onReceived(ConversationNotificationModel data, MessageCallback callback) {
        // A null payload is neither posted nor acknowledged.
        if (data == null) {
            return;
        }

        ConversationEvent event = new ConversationEvent();
        event.conversation = data;
        EventBus.getDefault().post(event);

        // The ack comes after posting, and the log line prints an empty mid when there is no
        // callback.
        if (callback != null) {
            callback.onStart();
        }
        DtLog.debug("[Push] ConvNotify  cid=%s, mid=%s", data.conversationId, (callback != null) ? callback.getPayload() : "");
    }
}
