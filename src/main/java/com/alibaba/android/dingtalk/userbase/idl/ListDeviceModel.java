/*
 * Holds an orgid and a list of DeviceModel entries. decode sets orgid for id 1 and devices for id
 * 2 and ignores other ids. The raw List cast does not check item types.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ListDeviceModel implements Marshal {
    @FieldId(2)
    public List<DeviceModel> devices;
    @FieldId(1)
    public Long orgid;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.orgid = (Long) value;
                return;
            case 2:
                this.devices = (List) value;
                return;
            default:
                return;
        }
    }
}
