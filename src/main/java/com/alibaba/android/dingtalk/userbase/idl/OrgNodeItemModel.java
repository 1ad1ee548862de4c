/*
 * Holds one node with a nodeType and optional employee, dept, permission, profile and label parts,
 * filled one field per decode call through a switch on the field id. Nested parts arrive already
 * built and are only cast.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.alibaba.dingtalk.study.idl.user.models.UserProfileModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgNodeItemModel implements Marshal {
    @FieldId(7)
    public Integer count;

    @FieldId(3)
    public OrgDeptModel dept;

    @FieldId(2)
    public OrgEmployeeModel employee;

    @FieldId(8)
    public String hitField;

    @FieldId(9)
    public LabelModel label;

    /**
     * masterNodeList holds nodes of this same type, so nodes can nest to any depth. decode assigns
     * it by a raw List cast, so elements of the wrong type only fail when an element is read.
     */
    @FieldId(4)
    public List<OrgNodeItemModel> masterNodeList;

    @FieldId(1)
    public Integer nodeType;

    @FieldId(5)
    public OrgPermissionModel permission;

    @FieldId(6)
    public UserProfileModel userProfile;


    /**
     * Ids 1 to 9 each set one field. Other ids are ignored, and a null value clears the field.
     */
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.nodeType = (Integer) value;
                return;
            case 2:
                this.employee = (OrgEmployeeModel) value;
                return;
            case 3:
                this.dept = (OrgDeptModel) value;
                return;
            case 4:
                this.masterNodeList = (List) value;
                return;
            case 5:
                this.permission = (OrgPermissionModel) value;
                return;
            case 6:
                this.userProfile = (UserProfileModel) value;
                return;
            case 7:
                this.count = (Integer) value;
                return;
            case 8:
                this.hitField = (String) value;
                return;
            case 9:
                this.label = (LabelModel) value;
                return;
            default:
                return;
        }
    }
}
