package com.alibaba.dingtalk.study.edu.idl.service;

import com.alibaba.dingtalk.study.edu.idl.model.PlanetFeedPlayInfoRspModel;
import com.alibaba.dingtalk.study.edu.idl.model.PlanetFeedVideoPlayInfoReqModel;
import com.selrovel.idl.AppName;

import unnamed.Callback2;
import unnamed.IdlService;

/**
 * 主要对外提供业务相关的服务
 */
@AppName("DD")
public interface FeedsManagement extends IdlService {

    /**
     * Feed内容视频播放信息
     * @param planetFeedVideoPlayInfoReqModel
     * @param callback
     */
    void planetFeedVideoPlayInfo(PlanetFeedVideoPlayInfoReqModel planetFeedVideoPlayInfoReqModel, Callback2<PlanetFeedPlayInfoRspModel> callback);
}
