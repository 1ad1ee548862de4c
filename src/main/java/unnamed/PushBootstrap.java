/*
 * Creates the conversation notification push handler when constructed.
 */
package unnamed;

public final class PushBootstrap {
    // 创建会话通知的推送处理器
    public PushBootstrap() {
        new ConversationNotifyReceiver();
    }
}
