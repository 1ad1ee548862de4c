/*
 * Holds a compact employee record keyed by uid and orgId, with names and their pinyin forms, staff
 * id, two emails, title, nick and a version number. The decoding side sets it field by field
 * through decode using the @FieldId numbers, and OrgEmployeeBaseModelList wraps a list of these.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgEmployeeBaseModel implements Marshal {
    @FieldId(3)
    public String name;
    @FieldId(4)
    public String namePinyin;
    @FieldId(10)
    public String nick;
    @FieldId(11)
    public String nickPinyin;
    @FieldId(7)
    public String orgAuthEmail;
    @FieldId(6)
    public String orgEmail;
    @FieldId(2)
    public Long orgId;
    @FieldId(5)
    public String staffId;
    @FieldId(9)
    public String title;
    @FieldId(1)
    public Long uid;
    @FieldId(8)
    public Long ver;

    @Override // com.selrovel.idl.Marshal
    public final void decode(int idx, Object value) {
        // Ids 1, 2 and 8 expect Long and the rest String; a null value passes every cast and
        // resets the field to null.
        switch (idx) {
            case 1:
                this.uid = (Long) value;
                return;
            case 2:
                this.orgId = (Long) value;
                return;
            case 3:
                this.name = (String) value;
                return;
            case 4:
                this.namePinyin = (String) value;
                return;
            case 5:
                this.staffId = (String) value;
                return;
            case 6:
                this.orgEmail = (String) value;
                return;
            case 7:
                this.orgAuthEmail = (String) value;
                return;
            case 8:
                this.ver = (Long) value;
                return;
            case 9:
                this.title = (String) value;
                return;
            case 10:
                this.nick = (String) value;
                return;
            case 11:
                this.nickPinyin = (String) value;
                return;
            // Ids above 11 leave the object untouched.
            default:
                return;
        }
    }
}
