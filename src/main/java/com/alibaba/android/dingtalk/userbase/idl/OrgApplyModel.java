/*
 * Holds sixteen fields with ids 1 to 16: identifiers, organisation and department data, two
 * OrgEmployeeBaseModel values, status values, a creation time and a list of OrgApplyItemModel
 * items. decode assigns one value per call to the field for idx and ignores any id outside that
 * range. Nested models must already be built, since each case only casts.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.alibaba.dingtalk.study.idl.user.models.UserProfileModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgApplyModel implements Marshal {
    @FieldId(12)
    public Integer acceptType;
    @FieldId(5)
    public String content;
    @FieldId(8)
    public OrgDeptModel dept;
    @FieldId(13)
    public Long gmtCreate;
    @FieldId(1)
    public Long id;
    @FieldId(10)
    public OrgEmployeeBaseModel inviterEmployeeModel;
    @FieldId(7)
    public Boolean isRead;
    @FieldId(14)
    public List<OrgApplyItemModel> items;
    @FieldId(11)
    public OrgEmployeeBaseModel optEmployeeModel;
    @FieldId(2)
    public Long orgId;
    @FieldId(3)
    public String orgName;
    @FieldId(9)
    public String remark;
    @FieldId(15)
    public String source;
    @FieldId(16)
    public String sourceText;
    @FieldId(6)
    public Integer status;
    @FieldId(4)
    public UserProfileModel userProfileModel;

    @Override
    public final void decode(int idx, Object value) {
        // A mismatched type throws ClassCastException. For example, an Integer for id 13 fails
        // because gmtCreate is Long, while an Integer for id 12 is stored in acceptType.
        switch (idx) {
            case 1:
                this.id = (Long) value;
                return;
            case 2:
                this.orgId = (Long) value;
                return;
            case 3:
                this.orgName = (String) value;
                return;
            case 4:
                this.userProfileModel = (UserProfileModel) value;
                return;
            case 5:
                this.content = (String) value;
                return;
            case 6:
                this.status = (Integer) value;
                return;
            case 7:
                this.isRead = (Boolean) value;
                return;
            case 8:
                this.dept = (OrgDeptModel) value;
                return;
            case 9:
                this.remark = (String) value;
                return;
            case 10:
                // Ids 10 and 11 share the type OrgEmployeeBaseModel, so a value under the wrong
                // one of these two ids raises no cast error.
                this.inviterEmployeeModel = (OrgEmployeeBaseModel) value;
                return;
            case 11:
                this.optEmployeeModel = (OrgEmployeeBaseModel) value;
                return;
            case 12:
                this.acceptType = (Integer) value;
                return;
            case 13:
                this.gmtCreate = (Long) value;
                return;
            case 14:
                // The raw cast does not check that the items are OrgApplyItemModel.
                this.items = (List) value;
                return;
            case 15:
                // source is a String here, while FriendRequestModel stores its source as Integer.
                this.source = (String) value;
                return;
            case 16:
                this.sourceText = (String) value;
                return;
            default:
                return;
        }
    }
}
