/*
 * Carries a reduced user profile of ten fields, including a string form of the uid next to the
 * numeric uid and a nested AuthOrgModel for the organization. decode sets one field per call,
 * choosing the field whose @FieldId equals the tag. A full object is therefore built by calling
 * decode once for each tag received, and any tag never sent leaves its field null.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * h5 User model.
 */
public final class UserProfileH5Model implements Marshal {

    @FieldId(1)
    public Long uid;

    // encryption
    @FieldId(2)
    public String encryptionUid;

    @FieldId(3)
    public String nick;

    @FieldId(4)
    public String avatarMediaId;

    @FieldId(5)
    public Integer type;

    @FieldId(6)
    public String extension;

    @FieldId(7)
    public String dingtalkId;

    @FieldId(8)
    public String avatarMediaIdUrl;

    @FieldId(9)
    public Boolean isActive;

    @FieldId(10)
    public AuthOrgModel orgInfo;

    @Override
    public final void decode(int tag, Object value) {
        // Each case casts without checking, so a value of the wrong type throws ClassCastException
        // and leaves the other fields untouched. Tags outside 1 to 10 are ignored.
        switch (tag) {
            case 1:
                uid = (Long) value;
                break;
            case 2:
                encryptionUid = (String) value;
                break;
            case 3:
                nick = (String) value;
                break;
            case 4:
                avatarMediaId = (String) value;
                break;
            case 5:
                type = (Integer) value;
                break;
            case 6:
                extension = (String) value;
                break;
            case 7:
                dingtalkId = (String) value;
                break;
            case 8:
                avatarMediaIdUrl = (String) value;
                break;
            case 9:
                isActive = (Boolean) value;
                break;
            case 10:
                orgInfo = (AuthOrgModel) value;
                break;
            default:
                break;
        }
    }
}
