/*
 * Event wrapper that carries one conversation model through the EventBus.
 */
package unnamed;

import com.alibaba.wukong.im.IConversionModel;

public final class ConversationEvent {
    public IConversionModel conversation;
}
