/*
 * Wraps a single status code from sending a business card to a friend and converts it to and from
 * FriendBizCardSendResultModel.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FriendBizCardSendResultModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FriendBizCardSendResultObject implements Serializable {

    @Expose
    public int status;

    /**
     * A null model gives null; otherwise the status is unboxed through ConvertVoUtil.
     */
    public static FriendBizCardSendResultObject fromIdl(FriendBizCardSendResultModel model){
        if(model == null)return null;
        FriendBizCardSendResultObject obj = new FriendBizCardSendResultObject();
        obj.status = ConvertVoUtil.convertInteger(model.status);
        return obj;
    }

    /**
     * Unlike fromIdl there is no null check, so the argument must not be null or reading its
     * status throws NullPointerException.
     */
    public static FriendBizCardSendResultModel toIdl(FriendBizCardSendResultObject obj){
        FriendBizCardSendResultModel model = new FriendBizCardSendResultModel();
        model.status = obj.status;
        return model;
    }

}
