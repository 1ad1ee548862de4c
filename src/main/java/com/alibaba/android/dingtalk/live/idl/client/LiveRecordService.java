/*
 * Declares the replay calls. These list records (around me with a range type, started by me, or
 * filtered by a request model), read a live's auth, visibility or record info, and change
 * visibility and viewer share type. The rest share a replay, fetch recommendations in two response
 * shapes, send an unwatched reminder, and delete, rename or comment on records. Several calls
 * return one model type, LiveInfoModel, so auth, visibility, share-type and record data all reach
 * the caller in the same object. Most lookups name a live by an open corp id plus a live id
 * string. Delete and rename take a plain corp id instead, and the paging calls take page index and
 * size as primitive ints.
 */
package com.alibaba.android.dingtalk.live.idl.client;

import com.alibaba.android.dingtalk.live.idl.models.ListLiveRecordsReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListLiveRecordsRspModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveInfoModel;
import com.alibaba.android.dingtalk.live.idl.models.RecommendRecordReq;
import com.alibaba.android.dingtalk.live.idl.models.RecommendRecordRsp;
import com.alibaba.android.dingtalk.live.idl.models.RecommendRecordRspV2;
import com.alibaba.android.dingtalk.live.idl.models.ShareLiveRecordReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ShareLiveRecordRspModel;
import com.alibaba.android.dingtalk.live.idl.models.UnwatchDingReqModel;
import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.Callback2;
import unnamed.IdlService;

/**
 * 直播回放
 */
@AppName("DD")
public interface LiveRecordService extends IdlService {


    /**
     * 获得附近的直播
     *
     * @param pageIndex
     * @param pageSize
     */
    public void getLiveRecordsAroundMe(int pageIndex, int pageSize, int rangeType, Callback2<ListLiveRecordsRspModel> callback);

    /**
     * 获得我创建的直播
     *
     * @param pageIndex
     * @param pageSize
     */
    public void getLiveRecordsStartByMe(int pageIndex, int pageSize, Callback2<ListLiveRecordsRspModel> callback);

    /**
     * 获取直播回放列表
     *
     * @param model
     */
    public void listLiveRecords(ListLiveRecordsReqModel model, Callback2<ListLiveRecordsRspModel> callback);

    /**
     * Has the same parameter shape and result type as getPublicTypeInfo and getLiveRecord: an open
     * corp id and a live id go in, and a LiveInfoModel comes back through the callback. The three
     * declarations differ only in name.
     */
    void getLiveAuthInfo(String openCorpId, String liveId, Callback2<LiveInfoModel> callback);

    /**
     * Its result type matches the callbacks of updatePublicType and setViewerShareType, so reads
     * and updates of visibility settings all deliver a LiveInfoModel.
     */
    void getPublicTypeInfo(String openCorpId, String liveId, Callback2<LiveInfoModel> callback);


    /**
     * 获取直播回放信息
     * @param openCorpId
     * @param liveId
     * @param callback
     */
    void getLiveRecord(String openCorpId, String liveId, Callback2<LiveInfoModel> callback);

    /**
     * 更新公开度
     *
     * @param openCorpId
     * @param liveId
     * @param publicType
     * @param callback
     */
    void updatePublicType(String openCorpId, String liveId, Integer publicType, Callback2<LiveInfoModel> callback);



    /**
     * 设置观众分享类型
     *
     * @param openCorpId
     * @param liveUuid
     * @param shareType
     * @param callback
     */
    void setViewerShareType(String openCorpId, String liveUuid, int shareType, Callback2<LiveInfoModel> callback);


    /**
     * 分享回放
     * @param model
     * @param callback
     */
    void shareTo(ShareLiveRecordReqModel model, Callback2<ShareLiveRecordRspModel> callback);


    /**
     * 获取推荐直播列表
     *
     * @param reqModel
     * @param callback
     */
    void getRecommendRecords(RecommendRecordReq reqModel, Callback2<RecommendRecordRsp> callback);

    /**
     * 获取推荐直播列表
     * @param reqModel
     * @param callback
     */
    void getRecommendRecordsV2(RecommendRecordReq reqModel, Callback2<RecommendRecordRspV2> callback);


    /**
     * 发送未观看提醒
     * @param unwatchDingReqModel
     * @param callback
     */
    public void sendUnwatchDing(UnwatchDingReqModel unwatchDingReqModel, Callback2<Void> callback);

    /**
     * 删除回放
     */
    void delLiveRecord(String corpId, List<String> recordIds, Callback2<Void> callback);

    /**
     * 重命名回放
     */
    void renameLiveRecord(String corpId, String liveId, String record, Callback2<Void> callback);

    /**
     * Unlike delete and rename, this call takes no corp id. The live id, comment text and record
     * id are its only inputs. The callback is typed Void, so success carries no payload.
     */
    void commentRecord(String liveId, String comment, String recordId, Callback2<Void> callback);

}
