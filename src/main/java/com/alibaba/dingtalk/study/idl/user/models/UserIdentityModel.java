/*
 * Describes a user as an employee of an organisation: uid, staff id, organisation id, contact and
 * display details, a source code, a number type, and completion and activation flags. decode fills
 * these from indexes 1 to 12, one field per call, using the numbers in the @FieldId annotations.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserIdentityModel implements Marshal {
    /**
     * 用户uid
     */
    @FieldId(value = 1)
    public Long uid;
    /**
     * 企业员工id
     */
    @FieldId(value = 2)
    public String staffId;
    /**
     * 企业id
     */
    @FieldId(value = 3)
    public Long oid;
    /**
     * 企业员工手机号
     */
    @FieldId(value = 4)
    public String mobile;
    /**
     * 头像
     */
    @FieldId(value = 5)
    public String mediaId;
    /**
     * 姓名
     */
    @FieldId(value = 6)
    public String displayName;
    /**
     * 来源
     */
    @FieldId(value = 7)
    public Integer source;
    /**
     * This is a boxed Boolean, so null means the flag was never decoded, which is distinct from
     * false.
     */
    @FieldId(value = 8)
    public Boolean isDataComplete;
    @FieldId(value = 9)
    public String dingTalkId;
    @FieldId(value = 10)
    public String email;
    // 编号类型
    @FieldId(value = 11)
    public Integer numberType;

    @FieldId(value = 12)
    public Boolean isActive; // 是否账号已激活
    @Override
    public final void decode(int idx, final Object val) {
        // Each cast follows the field's declared type: uid and oid as Long, source and numberType
        // as Integer, the two is-prefixed flags as Boolean, and the rest as String. A non-null
        // value of any other type throws ClassCastException.
        switch (idx) {
            case 1:
                this.uid = (Long) val;
                break;

            case 2:
                this.staffId = (String) val;
                break;

            case 3:
                this.oid = (Long) val;
                break;

            case 4:
                this.mobile = (String) val;
                break;
            case 5:
                this.mediaId = (String) val;
                break;

            case 6:
                this.displayName = (String) val;
                break;

            case 7:
                this.source = (Integer) val;
                break;

            case 8:
                this.isDataComplete = (Boolean) val;
                break;

            case 9:
                this.dingTalkId = (String) val;
                break;
            case 10:
                this.email = (String) val;
                break;
            case 11:
                this.numberType = (Integer) val;
                break;
            case 12:
                this.isActive = (Boolean) val;
                break;
        }
    }
}
