/*
 * Holds five Boolean permission flags mapped to ids 1 to 5, each null until decode sets it. Unlike
 * the other models here, neither the class nor decode is final, so a subclass may override decode.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class OrgAdminPermissionModel implements Marshal {
    @FieldId(4)
    public Boolean extContactSetting;
    @FieldId(1)
    public Boolean groupChatSetting;
    @FieldId(3)
    public Boolean moreSetting;
    @FieldId(2)
    public Boolean safetyCenterSetting;
    @FieldId(5)
    public Boolean unionOrgSetting;

    @Override
    public void decode(int idx, Object value) {
        // An override that handles extra ids can pass ids 1 to 5 on to this method through
        // super.decode.
        switch (idx) {
            case 1:
                this.groupChatSetting = (Boolean) value;
                return;
            case 2:
                this.safetyCenterSetting = (Boolean) value;
                return;
            case 3:
                this.moreSetting = (Boolean) value;
                return;
            case 4:
                this.extContactSetting = (Boolean) value;
                return;
            case 5:
                this.unionOrgSetting = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
