/*
 * Carries a group nickname change: conversation id, operator openId and a nested GroupNickModel,
 * which decode fills by field ids 1 to 3.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class GroupNickChangeModel
        implements Marshal {


    @FieldId(1)
    public String conversationId; // 修改群昵称的会话id
    @FieldId(2)
    public Long openId; // 操作者的openId
    @FieldId(3)
    public GroupNickModel groupNickModel; // 群昵称相关数据

    @Override
    public final void decode(int fieldId, Object value) {
        // A value of the wrong type throws ClassCastException; unknown field ids are ignored.
        switch (fieldId) {
            case 1:
                conversationId = (String) value;
                break;
            case 2:
                openId = (Long) value;
                break;
            case 3:
                groupNickModel = (GroupNickModel) value;
                break;
        }
    }
}
