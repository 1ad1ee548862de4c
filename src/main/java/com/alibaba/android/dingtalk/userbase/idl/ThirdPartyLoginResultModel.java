/*
 * Holds a third-party code, a state code, a mobile, an Integer loginStatus and a nested
 * LoginResultModel. decode writes the value for each index into the field with the same @FieldId,
 * from 1 to 5, and drops any other index.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ThirdPartyLoginResultModel implements Marshal {

    @FieldId(5)
    public LoginResultModel loginResultModel;
    @FieldId(4)
    public Integer loginStatus;
    @FieldId(3)
    public String mobile;
    @FieldId(2)
    public String stateCode;
    @FieldId(1)
    public String thirdPartyCode;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.thirdPartyCode = (String) value;
                return;
            case 2:
                this.stateCode = (String) value;
                return;
            case 3:
                this.mobile = (String) value;
                return;
            case 4:
                this.loginStatus = (Integer) value;
                return;
            case 5:
                // The nested result stays null on a new instance unless index 5 arrives carrying a
                // LoginResultModel.
                this.loginResultModel = (LoginResultModel) value;
                return;
            default:
                return;
        }
    }
}
