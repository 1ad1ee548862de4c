/*
 * Holds a user profile together with related extension data, and decode fills it one field at a
 * time. Each public field carries a FieldId number, and decode maps that same number back to the
 * field through a switch. The annotation and the case label must therefore stay equal, or a value
 * will not land where it is declared. Fields start null and stay null until their number is
 * decoded; the class keeps no other state and needs no call order.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.alibaba.android.dingtalk.userbase.idl.namecard.CardUserModel;
import com.alibaba.dingtalk.study.idl.user.models.UserPermissionModel;
import com.alibaba.dingtalk.study.idl.user.models.UserProfileModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class UserProfileExtensionModel implements Marshal {
    @FieldId(13)
    public SpecialOrgUserModel specialOrgUserModel;
    @FieldId(12)
    public CardUserModel cardUserModel;
    @FieldId(11)
    public Boolean partial;
    @FieldId(10)
    public OrgRelationModel relationModel;
    @FieldId(9)
    public List<CrmContactModel> crmContactsV2;
    @FieldId(8)
    public List<CrmContactModel> crmContacts;
    @FieldId(7)
    public Boolean isEmailComplete;
    @FieldId(6)
    public Boolean allowChangeDingTalkId;
    @FieldId(5)
    public UserOverageModel userOverageModel;
    @FieldId(4)
    public FriendRequestModel friendRequestModel;
    @FieldId(3)
    public UserPermissionModel userPermissionModel;
    @FieldId(2)
    public List<OrgEmployeeExtensionModel> orgEmployees;
    @FieldId(1)
    public UserProfileModel userProfileModel;

    /**
     * Casts value to the field's declared type. A value of another type throws ClassCastException,
     * while null simply clears the field. Decoding the same index twice keeps the last value.
     */
    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.userProfileModel = (UserProfileModel) value;
                return;
            case 2:
                // The List casts are raw, so element types are not checked when the list is
                // assigned. A mismatched element only shows up when it is later read through the
                // typed field.
                this.orgEmployees = (List) value;
                return;
            case 3:
                this.userPermissionModel = (UserPermissionModel) value;
                return;
            case 4:
                this.friendRequestModel = (FriendRequestModel) value;
                return;
            case 5:
                this.userOverageModel = (UserOverageModel) value;
                return;
            case 6:
                this.allowChangeDingTalkId = (Boolean) value;
                return;
            case 7:
                this.isEmailComplete = (Boolean) value;
                return;
            case 8:
                this.crmContacts = (List) value;
                return;
            case 9:
                this.crmContactsV2 = (List) value;
                return;
            case 10:
                this.relationModel = (OrgRelationModel) value;
                return;
            case 11:
                this.partial = (Boolean) value;
                return;
            case 12:
                this.cardUserModel = (CardUserModel) value;
                return;
            case 13:
                this.specialOrgUserModel = (SpecialOrgUserModel) value;
                return;
            // Numbers with no matching field, such as 0 or 14, are ignored without error.
            default:
                return;
        }
    }
}
