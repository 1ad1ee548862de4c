/*
 * Holds a six-field login confirmation record, filled one field at a time by decode, which is
 * keyed by the @FieldId numbers.
 */
package com.alibaba.dingtalk.study.idl.login.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AlipayConfirmModel implements Marshal {

    @FieldId(1)
    public String alipayToken;
    @FieldId(2)
    public String mobile;
    @FieldId(3)
    public Integer status;
    // 登录确认信息提示
    @FieldId(4)
    public String confirmMsg;
    @FieldId(value = 5)
    public String avatar;
    @FieldId(value = 6)
    public String nick;

    @Override
    public final void decode(int idx, final Object val) {
        // Each case number equals the @FieldId on the field it sets, so a new field needs a
        // matching case. An index with no case leaves the object unchanged, and a non-null value
        // of the wrong type throws ClassCastException at the cast.
        switch (idx) {
            case 1:
                this.alipayToken = (String) val;
                break;

            case 2:
                this.mobile = (String) val;
                break;

            case 3:
                this.status = (Integer) val;
                break;
            case 4:
                this.confirmMsg = (String) val;
                break;
            case 5:
                this.avatar = (String) val;
                break;
            case 6:
                this.nick = (String) val;
                break;

        }
    }
}
