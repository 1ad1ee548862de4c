/*
 * Wire model holding sync topics keyed by name; AuthExtension fills it with sync and synca entries
 * and encodes it as the auth sync context.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class SyncContextModel implements Marshal {
    @FieldId(1)
    public Map<String,SyncTopicModel> syncTopics;

    @Override
    public final void decode(int tag, Object value) {
        switch(tag){
        case 1:
            this.syncTopics = (Map<String,SyncTopicModel>) value;
            break;
        default:
        }
    }
}
