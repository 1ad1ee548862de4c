/*
 * Handles sync data of type 1017, decoded as GroupNickChangeModel, by logging receipt and
 * acknowledging success without reading the items.
 */
package unnamed;

import com.alibaba.wukong.idl.im.models.GroupNickChangeModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;

import java.util.List;

public final class GroupNickSyncHandler extends SyncDataHandler<GroupNickChangeModel> {

    public GroupNickSyncHandler() {
        super(1017, GroupNickChangeModel.class);
    }

    @Override
    public final void onReceived(List<GroupNickChangeModel> rawData, SyncAck ack) {
        LiveLogger.log("WKLog", "[SYNC]", "GroupNickSyncHandler");
        // Acknowledged even for a null or empty list, since rawData is never read.
        ack.success();
    }
}
