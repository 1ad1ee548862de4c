/*
 * Carries the ten settings of a start-live request, from cid and title through orgId and
 * enableLinkMic. Each is a reference type, so unset values stay null, and decode fills them by
 * field numbers 1 to 10.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class StartLiveReqModel implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String title;

    @FieldId(3)
    public String coverUrl;

    /**
     * isLandscape is an Integer, unlike the Boolean landScape in OpenLiveDetailModel. Field 4 must
     * therefore arrive as an Integer, or decode throws ClassCastException.
     */
    @FieldId(4)
    public Integer isLandscape;

    @FieldId(5)
    public String nickname;

    @FieldId(6)
    public Integer codeLevel;

    @FieldId(7)
    public Integer recordSeenLevel;

    @FieldId(8)
    public Long orgId;

    /**
     * dingRemindType is a plain Integer. UnwatchDingReqModel defines DING_ constants for a field
     * of the same name, but nothing in this class ties the two together.
     */
    @FieldId(9)
    public Integer dingRemindType;

    @FieldId(10)
    public Boolean enableLinkMic;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                title = (String) value;
                break;
            case 3:
                coverUrl = (String) value;
                break;
            case 4:
                isLandscape = (Integer) value;
                break;
            case 5:
                nickname = (String) value;
                break;
            case 6:
                codeLevel = (Integer) value;
                break;
            case 7:
                recordSeenLevel = (Integer) value;
                break;
            case 8:
                orgId = (Long) value;
                break;
            case 9:
                dingRemindType = (Integer) value;
                break;
            case 10:
                enableLinkMic = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
