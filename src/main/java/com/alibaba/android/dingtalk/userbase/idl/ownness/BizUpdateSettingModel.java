/*
 * Pairs an Integer type with an Integer isBizUpdate marker, both set by decode from field ids 1
 * and 2; OwnnessSettingResModel returns a list of these, and unknown ids reach the empty default.
 */
package com.alibaba.android.dingtalk.userbase.idl.ownness;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class BizUpdateSettingModel implements Marshal {

    @FieldId(value = 1)
    public Integer type;    // 类型

    @FieldId(value = 2)
    public Integer isBizUpdate;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.type = (Integer) value;
                break;
            case 2:
                this.isBizUpdate = (Integer) value;
                break;

            default:
                break;
        }
    }

}
