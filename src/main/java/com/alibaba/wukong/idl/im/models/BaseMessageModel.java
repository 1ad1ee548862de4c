package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.Marshal;

/**
 * The content part of a message; no field of it is read here.
 */
public final class BaseMessageModel implements Marshal {

    @Override
    public final void decode(int fieldId, Object value) {
    }
}
