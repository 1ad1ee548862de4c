/*
 * Holds one degrade setting (a Boolean enable flag, a message string and an Integer interval),
 * which decode sets from field ids 1 to 3 and ignores for other ids.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class DegradeConfig implements Marshal {

    @FieldId(1)
    public Boolean enable;

    @FieldId(2)
    public String msg;

    @FieldId(3)
    public Integer interval;

    @Override
    public void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // enable is boxed, so it stays null until field 1 is decoded.
                enable = (Boolean) value;
                return;
            case 2:
                msg = (String) value;
                return;
            case 3:
                // A null value leaves interval null, and unboxing it to int then throws
                // NullPointerException.
                interval = (Integer) value;
                return;
            default:
                return;
        }
    }
}
