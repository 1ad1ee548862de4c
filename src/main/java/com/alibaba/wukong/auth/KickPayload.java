package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * JSON kick-out body with a token and a message text under fields 1 and 2. decode fills them by
 * number, and a number with no matching case changes nothing.
 */
public class KickPayload implements Marshal {

    @FieldId(1)
    public String token;

    @FieldId(2)
    public String kickMsg;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                token = (String) value;
                break;
            case 2:
                kickMsg = (String) value;
                break;
        }
    }
}
