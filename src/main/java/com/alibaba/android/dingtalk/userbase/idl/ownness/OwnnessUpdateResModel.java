/*
 * Holds three Strings, retCode, retMsg and profileExt, all set by decode from field ids 1 to 3.
 * Its fields and decode match OwnnessClearResModel id for id, and unknown ids are ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl.ownness;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class OwnnessUpdateResModel implements Marshal {
    @FieldId(value = 1)
    public String                   retCode;          // 调用错误码

    @FieldId(value = 2)
    public String                   retMsg;           // 错误信息

    @FieldId(value = 3)
    public String                   profileExt;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.retCode = (String)value;
                break;
            case 2:
                this.retMsg = (String)value;
                break;
            case 3:
                this.profileExt = (String)value;
                break;
        }
    }
}
