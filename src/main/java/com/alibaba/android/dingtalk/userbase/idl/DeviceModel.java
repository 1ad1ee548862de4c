/*
 * Describes one device record decoded from numbered fields. Decode maps ids 1 to 14 onto the
 * public fields: gmtCreate, gmtModified, orgId and the three uid fields are Long, status,
 * devServId and deviceId are Integer, and the rest are String.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DeviceModel implements Marshal {
    @FieldId(10)
    public String corpId;

    @FieldId(7)
    public Long creatorUid;

    @FieldId(5)
    public String desc;

    /**
     * devServId and deviceId (ids 12 and 14) are Integer, while deviceUid (id 9) is Long. A value
     * encoded as one of these types cannot be stored in a field of the other type without a
     * ClassCastException.
     */
    @FieldId(12)
    public Integer devServId;

    @FieldId(14)
    public Integer deviceId;

    @FieldId(11)
    public String deviceNick;

    @FieldId(9)
    public Long deviceUid;

    @FieldId(13)
    public String environmentInfo;

    @FieldId(1)
    public Long gmtCreate;

    @FieldId(2)
    public Long gmtModified;

    @FieldId(8)
    public Long lastModifierUid;

    @FieldId(3)
    public Long orgId;

    @FieldId(6)
    public Integer status;

    @FieldId(4)
    public String sn;

    /**
     * Each id sets one field, and nothing links the fields to each other. For example, corpId (id
     * 10, a String) and orgId (id 3, a Long) are stored separately even when both arrive. A
     * repeated id overwrites the earlier value.
     */
    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.gmtCreate = (Long) value;
                return;
            case 2:
                this.gmtModified = (Long) value;
                return;
            case 3:
                this.orgId = (Long) value;
                return;
            case 4:
                this.sn = (String) value;
                return;
            case 5:
                this.desc = (String) value;
                return;
            case 6:
                this.status = (Integer) value;
                return;
            case 7:
                this.creatorUid = (Long) value;
                return;
            case 8:
                this.lastModifierUid = (Long) value;
                return;
            case 9:
                this.deviceUid = (Long) value;
                return;
            case 10:
                this.corpId = (String) value;
                return;
            case 11:
                this.deviceNick = (String) value;
                return;
            case 12:
                this.devServId = (Integer) value;
                return;
            case 13:
                this.environmentInfo = (String) value;
                return;
            case 14:
                this.deviceId = (Integer) value;
                return;
            default:
                return;
        }
    }
}
