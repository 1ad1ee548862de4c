/*
 * Holds one device's binding details decoded from numbered fields. Decode routes ids 1 to 8 to the
 * matching public field, taking activeInfo as raw bytes and the two info fields as string maps.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class DeviceBindPermissionModel implements Marshal {
    /**
     * Case 2 keeps the reference to the given byte array and makes no copy, so later changes to
     * that array show through this field.
     */
    @FieldId(2)
    public byte[] activeInfo;

    @FieldId(3)
    public String desc;

    @FieldId(5)
    public Integer devServId;

    /**
     * Both map fields are filled through a raw Map cast, so entry types are not checked when
     * stored.
     */
    @FieldId(7)
    public Map<String, String> deviceCommunicateInfo;

    @FieldId(8)
    public Map<String, String> deviceExtInfo;

    @FieldId(6)
    public String deviceMac;

    @FieldId(1)
    public String deviceType;

    @FieldId(4)
    public String nick;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.deviceType = (String) value;
                return;
            case 2:
                this.activeInfo = (byte[]) value;
                return;
            case 3:
                this.desc = (String) value;
                return;
            case 4:
                this.nick = (String) value;
                return;
            case 5:
                this.devServId = (Integer) value;
                return;
            case 6:
                this.deviceMac = (String) value;
                return;
            case 7:
                this.deviceCommunicateInfo = (Map) value;
                return;
            case 8:
                this.deviceExtInfo = (Map) value;
                return;
            default:
                return;
        }
    }
}
