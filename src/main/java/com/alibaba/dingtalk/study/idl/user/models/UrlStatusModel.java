/*
 * Holds the status of a URL as a status String, an expiry time, and four text fields: name, tel,
 * title and content. decode assigns them from indexes 1 to 6.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 指定URL的状态
 */
public final class UrlStatusModel implements Marshal {
    //SAFE: 正常页面
    //INVITE: 邀请页面, 需要调用接口
    /**
     * NOT_EXIST: 邀请页面已经是失效状态，不存在
     * EXPIRED: 邀请页面已经是失效状态，已经过期
     */
    @FieldId(1)
    public String status;
    /**
     * status为INVITE时有值
     */
    @FieldId(2)
    public Long expireTime;
    @FieldId(3)
    public String name;
    @FieldId(4)
    public String tel;
    @FieldId(5)
    public String title;
    @FieldId(6)
    public String content;

    @Override
    public final void decode(int idx, final Object val) {
        switch (idx) {
            case 1:
                this.status = (String) val;
                break;

            case 2:
                this.expireTime = (Long) val;
                break;

            case 3:
                this.name = (String) val;
                break;

            case 4:
                this.tel = (String) val;
                break;

            case 5:
                this.title = (String) val;
                break;

            // Case 6 is the last case, so ending it without a break changes nothing. If a case is
            // ever added after it, this one needs a break so that it does not also run the new
            // case.
            case 6:
                this.content = (String) val;
        }
    }
}
