/*
 * Combines a UserProfileModel from another package with an OrgEmployeeBaseModel. decode stores
 * each nested object by its @FieldId index, 1 or 2.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.alibaba.dingtalk.study.idl.user.models.UserProfileModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserEmployeeInfoModel implements Marshal {

    @FieldId(2)
    public OrgEmployeeBaseModel employeeBaseModel;
    @FieldId(1)
    public UserProfileModel userProfileModel;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // A value of any other type for index 1 throws ClassCastException before the field
                // changes.
                this.userProfileModel = (UserProfileModel) value;
                return;
            case 2:
                this.employeeBaseModel = (OrgEmployeeBaseModel) value;
                return;
            default:
                return;
        }
    }
}
