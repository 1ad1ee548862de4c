/*
 * Holds a full name-card profile: user id, title, job position, org id and name, address, email
 * and introduction, plus nested settings, style, extension and dynamic models. decode assigns each
 * value by field id. The nested parts arrive as already decoded objects and are only cast, so this
 * class builds no sub-objects itself. Any field decode never sets stays null.
 */
package com.alibaba.android.dingtalk.userbase.idl.namecard;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CardProfileModel implements Marshal {
    @FieldId(1)
    public Long uid; // 用户uid

    @FieldId(2)
    public String title; // 头衔

    @FieldId(3)
    public String jobPosition; // 职位

    @FieldId(4)
    public Long orgId; // 公司id

    @FieldId(5)
    public String orgName; // 公司名称

    @FieldId(6)
    public String address; // 地址

    @FieldId(7)
    public String email; // 电子邮箱

    @FieldId(8)
    public CardSettingModel cardSettingModel; // 设置项

    @FieldId(9)
    public CardStyleModel cardStyleModel; // 样式

    @FieldId(10)
    public CardExtensionModel cardExtensionModel; // 扩展模块

    @FieldId(11)
    public CardDynamicModel cardDynamicModel; // 动态模块

    @FieldId(12)
    public String introduce; // 介绍

    @Override
    public final void decode(int fieldId, Object value) {
        // The twelve cases line up with @FieldId 1 to 12. Renumbering either side moves values
        // into the wrong field or makes the cast fail.
        switch (fieldId) {
        case 1:
            this.uid = (Long) value;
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
            this.email = (String) value;
            return;
        case 8:
            // Fields 8 to 11 must already be the matching model objects. A value of another type
            // throws ClassCastException, while null just clears the field.
            this.cardSettingModel = (CardSettingModel) value;
            return;
        case 9:
            this.cardStyleModel = (CardStyleModel) value;
            return;
        case 10:
            this.cardExtensionModel = (CardExtensionModel) value;
            return;
        case 11:
            // The dynamic part has its own orgTitle, internalTitle and externalTitle, separate
            // from this profile's title field.
            this.cardDynamicModel = (CardDynamicModel) value;
            return;
        case 12:
            this.introduce = (String) value;
            return;
        default:
            return;
        }
    }
}
