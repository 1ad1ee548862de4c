/*
 * Holds three Strings, retCode, retMsg and id, each set by decode from field ids 1 to 3.
 */
package com.alibaba.android.dingtalk.userbase.idl.ownness;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class AutoReplyAddResModel implements Marshal {

    @FieldId(value = 1)
    public String retCode;    // 调用错误码

    @FieldId(value = 2)
    public String retMsg;     // 错误信息

    @FieldId(value = 3)
    public String id;       // 创建成功的自动回复Id

    @Override
    public void decode(int fieldId, Object value) {
        // Unknown ids reach the empty default case and leave every field unchanged; a null value
        // clears the matching field.
        switch (fieldId) {
            case 1:
                this.retCode = (String) value;
                break;
            case 2:
                this.retMsg = (String) value;
                break;
            case 3:
                this.id = (String) value;
                break;

            default:
                break;
        }
    }


}
