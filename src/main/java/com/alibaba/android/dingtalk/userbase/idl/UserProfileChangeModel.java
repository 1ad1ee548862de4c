/*
 * Carries a Long time, a Long uid, an extension string and a nested UserSettingsModel. decode
 * assigns each one according to @FieldId 1 to 4.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserProfileChangeModel implements Marshal {

    @FieldId(3)
    public String extension;
    @FieldId(4)
    public UserSettingsModel settingModel;
    @FieldId(1)
    public Long time;
    @FieldId(2)
    public Long uid;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.time = (Long) value;
                return;
            case 2:
                this.uid = (Long) value;
                return;
            case 3:
                // extension is a plain String here, unlike the Map extension in SearchRecord, so a
                // Map value fails the cast.
                this.extension = (String) value;
                return;
            case 4:
                this.settingModel = (UserSettingsModel) value;
                return;
            default:
                return;
        }
    }
}
