/*
 * Holds eight fields for a user and group: a Long uid, sourceId, an Integer bizType, cid, uuid, a
 * Boolean isPublic, an Integer groupType and a groupId string. decode assigns each one from field
 * ids 1 to 8 and ignores any other id.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 注册用户信息
 */
public class GetRegUserInfoRspModel implements Marshal {
    @FieldId(1)
    public Long uid;

    @FieldId(2)
    public String sourceId;

    @FieldId(3)
    public Integer bizType;

    @FieldId(4)
    public String cid;

    @FieldId(5)
    public String uuid;
    
    @FieldId(6)
    public Boolean isPublic;

    @FieldId(7)
    public Integer groupType;

    @FieldId(8)
    public String groupId;


    @Override
    public void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // uid must arrive as a Long, so an Integer value throws ClassCastException.
                uid = (Long) value;
                return;
            case 2:
                sourceId = (String) value;
                return;
            case 3:
                // bizType and groupType are stored as raw Integers with no meaning given here.
                bizType = (Integer) value;
                return;
            case 4:
                cid = (String) value;
                return;
            case 5:
                uuid = (String) value;
                return;
            case 6:
                // isPublic is a boxed Boolean, so null means field 6 was never decoded.
                isPublic = (Boolean) value;
                return;
            case 7:
                groupType = (Integer) value;
                return;
            case 8:
                groupId = (String) value;
                return;
            // The empty default leaves every field untouched for ids outside 1 to 8.
            default:
        }
    }
}
