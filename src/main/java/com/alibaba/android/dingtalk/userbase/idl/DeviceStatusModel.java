/*
 * Pairs an online flag with a nested DeviceModel: decode sets isOnline from id 1 and deviceInfo
 * from id 2.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DeviceStatusModel implements Marshal {
    @FieldId(2)
    public DeviceModel deviceInfo;

    @FieldId(1)
    public Boolean isOnline;

    /**
     * Id 2 must already hold a built DeviceModel, because the value is only cast here and not
     * decoded further.
     */
    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.isOnline = (Boolean) value;
                return;
            case 2:
                this.deviceInfo = (DeviceModel) value;
                return;
            default:
                return;
        }
    }
}
