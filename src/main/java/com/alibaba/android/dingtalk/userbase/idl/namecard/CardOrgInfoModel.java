/*
 * One organization entry on a name card: org id, name, media id, title and verification data for
 * both the org and the title. decode fills the fields by id. Each field keeps its Java default of
 * null until its id is decoded.
 */
package com.alibaba.android.dingtalk.userbase.idl.namecard;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CardOrgInfoModel implements Marshal {
    /**
     * This is a boxed Long, so an org id that was never decoded is null rather than 0.
     */
    @FieldId(1)
    public Long orgId; // 企业id

    @FieldId(2)
    public String orgName; // 企业名称

    @FieldId(3)
    public String orgMediaId; // 企业媒体id

    @FieldId(4)
    public String title; // 头衔

    @FieldId(5)
    public Boolean orgAuthed; // 企业认证标志

    /**
     * The level is a boxed Integer that stays null unless field 6 was decoded.
     */
    @FieldId(6)
    public Integer orgAuthLevel; // 企业认证level

    @FieldId(7)
    public Boolean titleAuthed; // 头衔认证标志

    @Override
    public final void decode(int fieldId, Object value) {
        // The seven cases serve @FieldId 1 to 7. A value of the wrong runtime type for any id
        // throws ClassCastException from its cast.
        switch (fieldId) {
        case 1:
            this.orgId = (Long) value;
            return;
        case 2:
            this.orgName = (String) value;
            return;
        case 3:
            this.orgMediaId = (String) value;
            return;
        case 4:
            this.title = (String) value;
            return;
        case 5:
            this.orgAuthed = (Boolean) value;
            return;
        case 6:
            this.orgAuthLevel = (Integer) value;
            return;
        case 7:
            this.titleAuthed = (Boolean) value;
            return;
        default:
            return;
        }
    }
}
