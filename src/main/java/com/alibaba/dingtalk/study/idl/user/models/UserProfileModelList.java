/*
 * Carries one page of UserProfileModel results together with a total count, a cursor, a
 * conversation id and a log string. decode fills these field by field.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * List UserProfileModel.
 */
public final class UserProfileModelList implements Marshal {

    @FieldId(1)
    public List<UserProfileModel> values;

    @FieldId(2)
    public Long totalCount;

    @FieldId(3)
    public Long nextCursor;

    /**
     * Field ids jump from 3 to 5, and no field or case uses 4, so a value sent under tag 4 reaches
     * default and is discarded.
     */
    @FieldId(5)
    public String conversationId;

    @FieldId(6)
    public String logMap;

    @Override
    public final void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                values = (List<UserProfileModel>) value;
                break;
            case 2:
                totalCount = (Long) value;
                break;
            case 3:
                nextCursor = (Long) value;
                break;
            case 5:
                conversationId = (String) value;
                break;
            case 6:
                logMap = (String) value;
                break;
            default:
                break;
        }
    }
}
