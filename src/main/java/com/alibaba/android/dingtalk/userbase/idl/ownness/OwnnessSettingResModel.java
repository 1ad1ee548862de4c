/*
 * Holds a result code, a message and a list of BizUpdateSettingModel entries, set by decode from
 * field ids 1 to 3; unknown ids reach the empty default.
 */
package com.alibaba.android.dingtalk.userbase.idl.ownness;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class OwnnessSettingResModel implements Marshal {

    @FieldId(value = 1)
    public String       retCode;    // 调用错误码
    @FieldId(value = 2)
    public String       retMsg;     // 错误信息

    @FieldId(value = 3)
    public List<BizUpdateSettingModel> models;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.retCode = (String) value;
                break;
            case 2:
                this.retMsg = (String) value;
                break;
            case 3:
                // The List cast is unchecked, so element types are not verified during decoding.
                this.models = (List<BizUpdateSettingModel>) value;
                break;

            default:
                break;
        }
    }

}
