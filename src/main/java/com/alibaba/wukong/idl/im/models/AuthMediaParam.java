/*
 * Pairs an auth media id with its auth code; decode sets one or the other by index 1 or 2.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so adding or removing fields changes the computed one and stops
 * older serialized copies from reading back.
 */
public final class AuthMediaParam implements Marshal, Serializable {
    @FieldId(1)
    public String authMediaId;

    @FieldId(2)
    public String authCode;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                authMediaId = (java.lang.String) value;
                break;
            case 2:
                authCode = (java.lang.String) value;
                break;
            default:
                break;
        }
    }

}
