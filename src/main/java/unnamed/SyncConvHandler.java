/*
 * Handles a package of conversation sync items for six type ids, all decoded as
 * ConversationChangeModel. Only type 1016 items that carry a conversation notice become
 * ConversationEvent posts on the default EventBus; every non-null item is logged. The batch is
 * acknowledged as successful even when individual items fail, and the trace opened at the start is
 * ended in the finally block.
 */
package unnamed;

import com.alibaba.wukong.idl.im.models.ConversationChangeModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncData;
import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.sync.SyncPackageDataHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SyncConvHandler extends SyncPackageDataHandler {

    /**
     * Built once in the static block and shared by every instance through the superclass
     * constructor.
     */
    private static SyncDataHandler.TypeFilter typeFilter;

    static {
        typeFilter = new SyncDataHandler.TypeFilter();
        typeFilter.addType(1016, ConversationChangeModel.class);
        typeFilter.addType(1012, ConversationChangeModel.class);
        typeFilter.addType(1013, ConversationChangeModel.class);
        typeFilter.addType(1018, ConversationChangeModel.class);
        typeFilter.addType(1026, ConversationChangeModel.class);
        typeFilter.addType(1027, ConversationChangeModel.class);
    }

    public SyncConvHandler() {
        super(typeFilter);
    }

    @Override
    public final void onReceived(List<SyncData> rawData, SyncAck ack) {
        TraceWrapper trace = null;
        try {
            trace = TraceUtils.createTrace("[TAG] ", "SyncConv");
            // A null batch is logged and acknowledged as success with no events posted.
            if (rawData == null) {
                trace.logInfo("[SYNC] sync conv is null");
                ack.success();
                return;
            }

            Set<String> notifyUserInfo = new HashSet<String>();
            for (SyncData data : rawData) {
                if (data == null) {
                    continue;
                }
                int type = data.type;
                try {
                    if (type == 1016) {
                        // The instanceof test also rejects a null model; a model without a
                        // convNoticeModel posts nothing.
                        if (data.model instanceof ConversationChangeModel && ((ConversationChangeModel) data.model).convNoticeModel != null) {
                            ConversationEvent event = new ConversationEvent();
                            event.conversation = ((ConversationChangeModel) data.model).convNoticeModel;
                            EventBus.getDefault().post(event);
                        }
                    }
                    trace.logInfo("[SYNC] receive sync push ,type=" + type);
                } catch (Exception e) {
                    trace.logError("[SYNC] sync conv err, model not matched type=" + type);
                }
            }
            trace.logInfo("[SYNC] conv info ack succ");
            ack.success();
        } finally {
            TraceUtils.endTrace(trace);
        }

    }
}
