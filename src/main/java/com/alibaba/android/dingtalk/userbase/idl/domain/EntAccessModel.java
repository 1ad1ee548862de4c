/*
 * Holds an app key, an access token and a realm access code. decode fills them one at a time,
 * storing each value in the field whose @FieldId number matches the id passed in.
 */
package com.alibaba.android.dingtalk.userbase.idl.domain;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.io.Serializable;

/**
 * 企业登录信息
 */
public final class EntAccessModel implements Marshal, Serializable {
    /**
     * This is the fixed version id for Java serialization. Changing it makes copies serialized
     * earlier fail to deserialize.
     */
    private static final long serialVersionUID = -1840075063890838320L;
    @FieldId(1)
    public String appKey;
    @FieldId(2)
    public String accessToken;
    @FieldId(3)
    public String realmAccessCode;

    @Override
    public final void decode(int fieldId, Object value) {
        // Any id without a case reaches default and is ignored instead of raising an error.
        switch (fieldId) {
            case 1:
                this.appKey = (String) value;
                return;
            case 2:
                this.accessToken = (String) value;
                return;
            case 3:
                this.realmAccessCode = (String) value;
                return;
            default:
                return;
        }
    }
}
