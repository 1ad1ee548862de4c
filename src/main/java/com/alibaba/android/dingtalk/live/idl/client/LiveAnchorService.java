package com.alibaba.android.dingtalk.live.idl.client;

import com.alibaba.android.dingtalk.live.idl.models.AnchorModel;
import com.alibaba.android.dingtalk.live.idl.models.ListAnchorReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListAnchorRspModel;
import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.Callback2;
import unnamed.IdlService;

/**
 * 主播相关
 */
@AppName("DD")
public interface LiveAnchorService extends IdlService {
    /**
     * 查看「邀请主播」列表
     */
    void listAnchors(ListAnchorReqModel req, Callback2<ListAnchorRspModel> callback);

    /**
     * 添加主播
     *
     * @param liveUuidStr
     * @param anchorModels
     */
    void addAnchors(String liveUuidStr, List<AnchorModel> anchorModels, Callback2<List<AnchorModel>> callback);

    /**
     * 删除主播
     *
     * @param liveUuidStr
     * @param anchorUids
     */
    void delAnchors(String liveUuidStr, List<Long> anchorUids, Callback2<Void> callback);
}
