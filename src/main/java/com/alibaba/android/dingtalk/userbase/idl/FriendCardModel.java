/*
 * Describes a card with name, title, position, org and address, three Boolean flags and a nested
 * FriendCardSettingModel, decoded from ids 1 to 10.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FriendCardModel implements Marshal {
    @FieldId(6)
    public String address;

    @FieldId(3)
    public String jobPosition;

    @FieldId(1)
    public String name;

    /**
     * The three flags orgAuthed, titleAuthed and nameAuthed come from ids 7, 8 and 9 in that
     * order, which differs from their declaration order.
     */
    @FieldId(9)
    public Boolean nameAuthed;

    @FieldId(7)
    public Boolean orgAuthed;

    /**
     * orgId is a Long and orgName is a String. Both are stored separately, and nothing keeps them
     * consistent with each other.
     */
    @FieldId(4)
    public Long orgId;

    @FieldId(5)
    public String orgName;

    /**
     * For id 10, the setting arrives as a whole FriendCardSettingModel; decode only casts it and
     * does not decode its parts.
     */
    @FieldId(10)
    public FriendCardSettingModel setting;

    @FieldId(2)
    public String title;

    @FieldId(8)
    public Boolean titleAuthed;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.name = (String) value;
                return;
            case 2:
                this.title = (String) value;
                return;
            case 3:
                this.jobPosition = (String) value;
                return;
            case 4:
                this.orgId = (Long) value;
                return;
            case 5:
                this.orgName = (String) value;
                return;
            case 6:
                this.address = (String) value;
                return;
            case 7:
                this.orgAuthed = (Boolean) value;
                return;
            case 8:
                this.titleAuthed = (Boolean) value;
                return;
            case 9:
                this.nameAuthed = (Boolean) value;
                return;
            case 10:
                this.setting = (FriendCardSettingModel) value;
                return;
            default:
                return;
        }
    }
}
