/*
 * Holds a user's notification and privacy switches as seven nullable Boolean values at tags 2 to
 * 8, with the uid they belong to at tag 1. decode assigns one field per call. An object that
 * receives only some tags keeps null in the rest, and that null is distinct from false.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * user settings.
 */
public final class UserSettingsModel implements Marshal {

    /**
     * uid.
     */
    @FieldId(1)
    public Long uid;

    /**
     * 是否接受消息.
     */
    @FieldId(2)
    public Boolean receiveMsg;

    /**
     * 是否显示通知标题.
     */
    @FieldId(3)
    public Boolean noticeDetail;

    /**
     * 是否声音提醒.
     */
    @FieldId(4)
    public Boolean soundOn;

    /**
     * 是否震动提醒.
     */
    @FieldId(5)
    public Boolean shakeOn;

    /**
     * 是否接受ding消息.
     */
    @FieldId(6)
    public Boolean receiveDingMsg;

    /**
     * 是否关闭通过手机号搜索.
     */
    @FieldId(7)
    public Boolean searchByMobileOff;

    /**
     * 是否对外显示身份.
     */
    @FieldId(8)
    public Boolean tagTitleOn;


    @Override
    public final void decode(int tag, Object value) {
        // Tags beyond 8 are ignored. A Boolean field given a value that is not a Boolean throws
        // ClassCastException before anything is assigned.
        switch (tag) {
            case 1:
                uid = (Long) value;
                break;
            case 2:
                receiveMsg = (Boolean) value;
                break;
            case 3:
                noticeDetail = (Boolean) value;
                break;
            case 4:
                soundOn = (Boolean) value;
                break;
            case 5:
                shakeOn = (Boolean) value;
                break;
            case 6:
                receiveDingMsg = (Boolean) value;
                break;
            case 7:
                searchByMobileOff = (Boolean) value;
                break;
            case 8:
                tagTitleOn = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
