/*
 * Carries a cid, a liveUuid, an Integer reminder type, an Integer selection mode and a list of
 * user ids to exclude. Constants give names to the codes of the two Integer fields.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class UnwatchDingReqModel implements Marshal {

    /**
     * The two constant groups overlap, since DING_APP and SELECT_FULL are both 1. A stored 1 alone
     * does not show which group it came from.
     */
    public static final int DING_APP = 1; // DING在应用
    public static final int DING_CALL = 3; // DING电话
    public static final int DING_SMS = 2; // DING短信
    public static final int SELECT_FULL = 1;// 全员
    public static final int SELECT_UN_FULL = 2; // 非全员

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String liveUuid;

    @FieldId(3)
    public Integer dingRemindType;

    @FieldId(4)
    public Integer selectMode;

    @FieldId(5)
    public List<Long> excludeUids;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                liveUuid = (String) value;
                break;
            case 3:
                dingRemindType = (Integer) value;
                break;
            case 4:
                selectMode = (Integer) value;
                break;
            case 5:
                excludeUids = (List<Long>) value;
                break;
            default:
                break;
        }
    }

    /**
     * Like DingType below, this annotation declares no elements and no retention. Under Java's
     * default it is kept in class files but cannot be read by reflection at runtime.
     */
    public @interface SelectMode {
    }

    public @interface DingType {
    }
}
