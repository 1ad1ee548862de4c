/*
 * Describes a change to a user's profile: a time, the uid, a string extension, a nested
 * UserSettingsModel and a version. decode sets each of these from the tag that matches its
 * @FieldId.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserProfileChangeModel implements Marshal {

    @FieldId(1)
    public Long time;

    @FieldId(2)
    public Long uid;

    @FieldId(3)
    public String extension;

    @FieldId(4)
    public UserSettingsModel settingModel;

    @FieldId(5)
    public Long version;

    @Override
    public final void decode(int tag, Object value) {
        // Case 4 expects a UserSettingsModel instance that is already decoded, since it is only
        // cast. Unknown tags fall to default and leave every field as it was.
        switch (tag) {
            case 1:
                time = (Long) value;
                break;
            case 2:
                uid = (Long) value;
                break;
            case 3:
                extension = (String) value;
                break;
            case 4:
                settingModel = (UserSettingsModel) value;
                break;
            case 5:
                version = (Long) value;
                break;
            default:
                break;
        }
    }
}
