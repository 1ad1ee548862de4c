/*
 * Declares two calls on unread dynamic messages: one fetches the unread count, the other marks a
 * tab as read. Both return a LiveDynamicMsgModel through Callback2.
 */
package com.alibaba.android.dingtalk.live.idl.client;

import com.alibaba.android.dingtalk.live.idl.models.LiveDynamicMsgModel;
import com.selrovel.idl.AppName;

import unnamed.Callback2;
import unnamed.IdlService;

@AppName("DD")
public interface LiveEntryService extends IdlService {

    /**
     * 获取未读动态数
     * @param callback
     */
    void getDynamicMsgUnreadCount(Callback2<LiveDynamicMsgModel> callback);

    /**
     * 设置已读动态
     * @param tab
     * @param callback
     */
    void setDynamicMsgReadCount(Integer tab, Callback2<LiveDynamicMsgModel> callback);

}
