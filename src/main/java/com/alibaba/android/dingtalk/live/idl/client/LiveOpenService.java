package com.alibaba.android.dingtalk.live.idl.client;

import com.alibaba.android.dingtalk.live.idl.models.OpenLiveDetailModel;
import com.selrovel.idl.AppName;

import unnamed.Callback2;
import unnamed.IdlService;

/**
 * 开放接口
 */
@AppName("DD")
public interface LiveOpenService extends IdlService {
    /**
     * 鉴权
     *
     * @param liveUuidStr
     * @param corpId
     * @param callback
     */
    void checkPermission(String liveUuidStr, String corpId, Callback2<Boolean> callback);

    /**
     * 获取直播详情
     *
     * @param openCorpId
     * @param liveId
     */
    void getLiveDetail(String openCorpId, String liveId, Callback2<OpenLiveDetailModel> callback);


    /**
     * 开始直播
     *
     * @param liveUuidStr
     * @param callback
     */
    void startLive(String liveUuidStr, String corpId, Callback2<Void> callback);

    /**
     * 结束直播
     *
     * @param liveUuidStr
     * @param callback
     */
    void stopLive(String liveUuidStr, String corpId, Callback2<Void> callback);
}
