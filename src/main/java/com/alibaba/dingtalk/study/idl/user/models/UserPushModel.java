/*
 * Wraps a pushed user update made of a uid, an integer type and a nested UserProfileModel. decode
 * assigns each of these from the tag that matches its @FieldId.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 用户推送model.
 */
public final class UserPushModel implements Marshal {

    /**
     * uid.
     */
    @FieldId(1)
    public Long uid;

    @FieldId(2)
    public Integer type;

    /**
     * user.
     */
    @FieldId(3)
    public UserProfileModel user;


    @Override
    public final void decode(int tag, Object value) {
        // The uid at tag 1 is stored separately from user.uid, and decode does not compare the
        // two.
        switch (tag) {
            case 1:
                uid = (Long) value;
                break;
            case 2:
                type = (Integer) value;
                break;
            case 3:
                user = (UserProfileModel) value;
                break;
            default:
                break;
        }
    }
}
