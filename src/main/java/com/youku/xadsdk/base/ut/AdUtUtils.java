/*
 * Turns ad, video and request data into flat string maps and passes each map, with an event name
 * and two more strings, to the AdUtAnalytics singleton's send method. The methods differ in which
 * event they name and in what fills those two extra slots: an ad type, an error code, a session id
 * or a resource id. Several methods loop over an AdvInfo's item list and send one event per item.
 * When maps are merged with putAll, the later source wins on a duplicate key, so an item's own
 * extended fields override both the fixed keys and any caller extras. getSkipType is shared by the
 * node, loss and video events.
 */
package com.youku.xadsdk.base.ut;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.youku.xadsdk.base.util.AdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.VideoInfo3;

public class AdUtUtils {
    private static final String TAG = "AdUtUtils";

    /**
     * 添加广告投放中需要的公共信息。
     *
     * @param utArgs 需要添加信息的Ut参数
     */
    public static void addCommonInfo(@NonNull  Map<String, String> utArgs, AdvItem advItem) {
        // A null item leaves utArgs untouched; otherwise each fixed key below is overwritten with
        // the item's value.
        if (advItem == null) {
            return;
        }
        utArgs.put("ad_type", String.valueOf(advItem.getType()));
        utArgs.put("rs", advItem.getResUrl());
        utArgs.put("rst", advItem.getResType());
        // vid is written only when the item's video id is non-empty, so an earlier vid already in
        // utArgs survives an empty one.
        if (!TextUtils.isEmpty(advItem.getVideoId())) {
            utArgs.put("vid", advItem.getVideoId());
        }
        utArgs.put("ie", advItem.getResId());
        utArgs.put("pst", String.valueOf(advItem.getPosition()));
        utArgs.put("impid", advItem.getImpId());
        // ad_index here is the item's own index, whereas the list overload of sendNodeUt uses the
        // item's position in the list.
        utArgs.put("ad_index", String.valueOf(advItem.getIndex()));
        utArgs.put("ca", advItem.getCastId());
    }

    public static void recordPlayerVvUt(VideoInfo3 videoInfo) {
        // Nothing is sent when videoInfo is null, and the politics flag is reduced to "1" or "0"
        // from the video's types.
        if (videoInfo != null) {
            HashMap<String, String> args = new HashMap<>();
            args.put("vid", videoInfo.vid);
            args.put("live_id", videoInfo.liveId);
            args.put("is_vip", String.valueOf(videoInfo.vip));
            args.put("politics", AdUtils.isPoliticsSensitive(videoInfo.types) ? "1" : "0");
            AdUtAnalytics.getInstance().send("xad_vv",
                    "8001", videoInfo.sessionId, args);
        }
    }

    public static void sendReqUt(VideoInfo3 videoInfo, int adType) {
        // videoInfo is read without a check, so callers must pass one; the session id goes both
        // into the map and into the third slot.
        HashMap<String, String> args = new HashMap<>();
        args.put("vid", videoInfo.vid);
        args.put("session_id", videoInfo.sessionId);
        AdUtAnalytics.getInstance().send("xad_req", String.valueOf(adType),
                videoInfo.sessionId, args);
    }

    public static void sendReqFailUt(int adType, int errorCode, String sessionId) {
        // 只上报错误码100
        if (100 == errorCode) {
            Map<String, String> args = new HashMap<>(16);
            args.put("ad_type", String.valueOf(adType));
            AdUtAnalytics.getInstance().send("xad_req_fail", String.valueOf(errorCode),
                    sessionId, args);
        }
    }

    /**
     * @param utType     Ut事件
     * @param advItemList 当前的广告
     * @param adType     当前视频的广告类型
     */
    public static void sendNodeUt(String utType, List<AdvItem> advItemList, int adType) {
        // A null list sends nothing. Null entries are skipped but still advance i, so for [a,
        // null, b] item b is reported with ad_index 2.
        if (advItemList == null) {
            return;
        }

        for (int i = 0; i < advItemList.size(); i++) {
            AdvItem advItem = advItemList.get(i);
            if (advItem != null) {
                Map<String, String> args = new HashMap<>();
                args.put("ad_type", String.valueOf(adType));    // mType 头贴 中贴 尾贴
                args.put("rs", advItem.getResUrl());
                args.put("ad_index", String.valueOf(i));
                args.put("ie", advItem.getResId());
                args.put("vid", advItem.getVideoId());
                args.put("impid", advItem.getImpId());
                // sta is the streaming position's start time, unlike the AdvInfo overload, which
                // reports the effective start time.
                args.put("sta", String.valueOf(advItem.getStreamingAdPositionInfo().getStartTime()));

                if (!TextUtils.isEmpty(advItem.getCastId())) {
                    args.put("ca", advItem.getCastId());
                }

                if (advItem.getAllExtend() != null) {
                    // Added last, so the item's extended fields replace any fixed key above that
                    // has the same name.
                    args.putAll(advItem.getAllExtend());
                }

                // This overload has no session, so the third slot is an empty string.
                AdUtAnalytics.getInstance().send(utType, String.valueOf(adType), "", args);
            }
        }
    }

    /**
     * @param utType    Ut事件
     * @param advInfo   广告
     * @param videoInfo 当前视频
     * @param adType    当前视频的广告类型
     */
    public static void sendNodeUt(String utType, AdvInfo advInfo, VideoInfo3 videoInfo, int adType) {
        // Delegates with no extra fields.
        sendNodeUt(utType, advInfo, videoInfo, adType, null);
    }

    /**
     * @param utType    Ut事件
     * @param advInfo   广告
     * @param videoInfo 当前视频
     * @param adType    当前视频的广告类型
     * @param extend   需要额外携带的字段
     */
    public static void sendNodeUt(String utType, AdvInfo advInfo, VideoInfo3 videoInfo, int adType, Map<String, String> extend) {
        String sessionId = "";
        String videoId = "";
        // A null videoInfo does not stop the events; session and video_id are then sent as empty
        // strings.
        if (videoInfo != null) {
            sessionId = videoInfo.sessionId;
            videoId = videoInfo.vid;
        }
        // Nothing is sent without both an advInfo and its item list.
        if (advInfo == null || advInfo.getAdvItemList() == null) {
            return;
        }

        for (int i = 0; i < advInfo.getAdvItemList().size(); i++) {
            if (advInfo.getAdvItemList().get(i) == null) {
                continue;
            }

            Map<String, String> args = new HashMap<>();
            AdvItem advItem = advInfo.getAdvItemList().get(i);
            args.put("ad_type", String.valueOf(adType));    // mType 头贴 中贴 尾贴
            args.put("rs", advItem.getResUrl());
            args.put("ad_index", String.valueOf(i));
            args.put("ie", advItem.getResId());
            args.put("vid", advItem.getVideoId());
            // video_id is the video being played, while vid is the ad item's own video id.
            args.put("video_id", videoId); // 当前播放视频id
            args.put("reqid", advInfo.getRequestId());
            args.put("impid", advItem.getImpId());
            args.put("sta", String.valueOf(advItem.getEffectiveStartTime()));   // 广告有效开始时间
            args.put("end", String.valueOf(advItem.getEffectiveEndTime()));   // 广告有效结束时间
            if (!TextUtils.isEmpty(advItem.getCastId())) {
                args.put("ca", advItem.getCastId());
            }

            // A result of -1 means no skip category matched, and skip_type is then left out.
            int skipType = getSkipType(advInfo, advItem);
            if (-1 != skipType) {
                args.put("skip_type", Integer.toString(skipType));
            }

            // Caller extras go in before the item's extended fields, so on a shared key the item's
            // value wins.
            if (extend != null) {
                args.putAll(extend);
            }

            if (advItem.getAllExtend() != null) {
                args.putAll(advItem.getAllExtend());
            }

            AdUtAnalytics.getInstance().send(utType, String.valueOf(adType), sessionId, args);
        }
    }

    /**
     * @param advInfo    广告
     * @param sessionId  对应当前sessionId
     * @param extend     需要额外携带的字段
     * @param lossType   广告丢弃的类型
     * @param adType     当前视频的广告类型
     * @param currentPos 当前播放位置
     */
    public static void sendLossUt(AdvInfo advInfo, String sessionId, int adType, String lossType,
                                  Map<String, String> extend, int currentPos) {
        // Sends one loss event per non-null item through the AdvItem overload, each with its own
        // copy of the extras.
        if (advInfo != null && advInfo.getAdvItemList() != null) {
            boolean firstAdv = true;
            for (AdvItem advItem : advInfo.getAdvItemList()) {
                if (advItem == null) {
                    continue;
                }
                // A fresh map for each item keeps skip_type and ve from one item leaking into the
                // next, and it leaves the caller's extend map unchanged.
                Map<String, String> extendLocal = new HashMap<>(16);
                if (extend != null) {
                    extendLocal.putAll(extend);
                }

                int skipType = getSkipType(advInfo, advItem);
                if (-1 != skipType) {
                    extendLocal.put("skip_type", String.valueOf(skipType));
                }

                // 首个广告尚无开始监测时记录当前播放位置
                if (firstAdv && advItem.getStartMonitorList() != null && advItem.getStartMonitorList().isEmpty()) {
                    extendLocal.put("ve", String.valueOf(currentPos));
                }
                // Cleared after the first non-null item whether or not ve was added, because nulls
                // are skipped before this point.
                firstAdv = false;
                // The AdvItem overload takes the session id last and reads ad_index from the
                // item's own index.
                sendLossUt(advItem, adType, lossType, extendLocal, sessionId);
            }
        }
    }

    /**
     * @param advItem  广告
     * @param sessionId  对应当前sessionId
     * @param extend     需要额外携带的字段
     * @param lossType   广告丢弃的类型
     * @param adType     当前视频的广告类型
     */
    public static void sendLossUt(AdvItem advItem, int adType, String lossType,
                                  Map<String, String> extend, String sessionId) {
        if (advItem != null) {
            Map<String, String> args = new HashMap<>();
            args.put("ad_type", String.valueOf(adType));
            args.put("rs", advItem.getResUrl());
            args.put("ad_index", String.valueOf(advItem.getIndex()));
            args.put("ie", advItem.getResId());
            args.put("vid", advItem.getVideoId());
            args.put("impid", advItem.getImpId());
            args.put("loss_type", lossType);
            args.put("sta", String.valueOf(advItem.getEffectiveStartTime()));   // 广告有效开始时间
            args.put("end", String.valueOf(advItem.getEffectiveEndTime()));   // 广告有效结束时间

            if (extend != null) {
                // extend can override loss_type and the other fixed keys, and the item's extended
                // fields then override both.
                args.putAll(extend);
            }

            if (advItem.getAllExtend() != null) {
                args.putAll(advItem.getAllExtend());
            }

            AdUtAnalytics.getInstance().send("xad_loss", String.valueOf(adType), sessionId, args);

        }
    }

    /**
     * 浮层素材
     * @param advInfo    广告
     * @param advItem     浮层广告
     * @param videoInfo  播放器状态
     * @param adType     当前视频的广告类型
     * @param lossType   广告丢弃的类型
     * @param errorCode  错误码
     */
    public static void sendFloatAdLossUt(AdvInfo advInfo, AdvItem advItem, VideoInfo3 videoInfo,
                                         int adType, String lossType, String errorCode) {
        String sessionId = "";
        if (videoInfo != null) {
            sessionId = videoInfo.sessionId;
        }
        // Nothing is sent when advInfo or its item list is null, even if advItem is given; a null
        // advItem only drops the item keys.
        if (advInfo != null && advInfo.getAdvItemList() != null) {
            HashMap<String, String> args = new HashMap<>(16);
            if (advItem != null) {
                args.put("vid", advItem.getVideoId());
                args.put("sc", advItem.getSceneLabel());
                args.put("ie", advItem.getResId());
                args.put("rst", advItem.getResType());
                args.put("impid", advItem.getImpId());
            }
            args.put("reqid", advInfo.getRequestId());
            args.put("error_code", errorCode);
            args.put("loss_type", lossType);

            AdUtAnalytics.getInstance().send("xad_loss", String.valueOf(adType), sessionId, args);
        }
    }

    /**
     * 记录自定义广告素材的丢弃UT
     */
    public static void recordCustomAdResourceLossUt(String errorCode, AdvItem avdItem, AdvInfo advInfo) {
        Map<String, String> args = new HashMap<>(16);
        String ie = "";
        // With a null avdItem, ie stays empty, so the third slot is an empty string and the map
        // holds only reqid.
        if (avdItem != null) {
            ie = avdItem.getResId();
            args.put("vid", avdItem.getVideoId());
            args.put("sc", avdItem.getSceneLabel());
            args.put("ie", avdItem.getResId());
            args.put("rst", avdItem.getResType());
            args.put("impid", avdItem.getImpId());
        }
        args.put("reqid", advInfo.getRequestId());

        // The error code fills the second slot and the resource id fills the third.
        AdUtAnalytics.getInstance().send("adv_custom_fail", errorCode, ie, args);
    }


    /**
     * @param utType     Ut事件
     * @param sessionId  对应当前sessionId
     * @param adType     当前视频的广告类型
     * @param index      当前点击的是广告列表中哪一个广告
     */
    public static void sendVideoUt(AdvInfo advInfo, AdvItem advItem, String utType, String vid,
                                   String sessionId, int adType, int index) {
        // Both advInfo and advItem are required; vid and ad_index come from the caller rather than
        // from the item.
        if (advInfo == null || advItem == null) {
            return;
        }

        Map<String, String> args = new HashMap<>(16);
        args.put("rs", advItem.getResUrl());
        args.put("ad_index", String.valueOf(index));
        args.put("ie", advItem.getResId());
        args.put("vid", vid);
        args.put("ad_type", String.valueOf(adType));
        args.put("reqid", advInfo.getRequestId());
        args.put("impid", advItem.getImpId());

        int skipType = getSkipType(advInfo, advItem);
        if (-1 != skipType) {
            args.put("skip_type", String.valueOf(skipType));
        }

        AdUtAnalytics.getInstance().send(utType, String.valueOf(adType), sessionId, args);
    }

    public static void recordEmptyNodeUt(int adType, String reqId, String reason) {
        Map<String, String> args = new HashMap<>();
        args.put("reqid", reqId);
        args.put("reason", reason);

        // Sends reqid and reason under the ad type, with an empty third slot.
        AdUtAnalytics.getInstance().send("xad_empty_node", String.valueOf(adType), "", args);
    }

    private static int getSkipType(AdvInfo advInfo, AdvItem advItem) {
        // The checks run in a fixed order and the first match wins: a true-view item gives 1,
        // otherwise a market item gives 2, otherwise a free-closeable advInfo gives 4, and
        // anything else gives -1. Only the last check reads advInfo.
        int skipType = -1;
        if (AdUtils.isTrueViewAd(advItem)) {
            skipType = 1;
        } else if (AdUtils.isMarketAd(advItem)) {
            skipType = 2;
        } else if (AdUtils.isFreeCloseableAd(advInfo)) {
            skipType = 4;
        }
        return skipType;
    }

    /**
     * 该VV下命中的软广投放插件有效/无效的打点及播放时间段上报
     */
    public static void recordSoftAdDot(ArrayList<FloatAdLocInfo> softAdTimePointsOriginal,
                                       ArrayList<FloatAdLocInfo> softAdTimePointsMoved,
                                       List<AdvItem> pressFlowAdInfo, String vid) {
        // Each list is optional and adds its keys only when non-empty; the event is still sent,
        // possibly with an empty map, and vid fills the third slot.
        Map<String, String> args = new HashMap<>(16);
        StringBuilder itemId = new StringBuilder();
        StringBuilder excursionDots = new StringBuilder();
        StringBuilder originalDots = new StringBuilder();
        StringBuilder pressFlowAdDots = new StringBuilder();
        //防范空指针异常
        if (softAdTimePointsOriginal != null && !softAdTimePointsOriginal.isEmpty()) {
            // Each point contributes the first two entries of its time list as "start,end", and
            // points are joined by ";", so points with [10, 20] and [30, 40] give "10,20;30,40".
            originalDots.append(softAdTimePointsOriginal.get(0).getTimeList().get(0)).append(",")
                    .append(softAdTimePointsOriginal.get(0).getTimeList().get(1));
            for (int i = 1; i < softAdTimePointsOriginal.size(); i++) {
                originalDots.append(";").append(softAdTimePointsOriginal.get(i).getTimeList().get(0)).append(",")
                        .append(softAdTimePointsOriginal.get(i).getTimeList().get(1));
            }
            args.put("kfts", originalDots.toString());
        }
        //防范空指针异常
        if (softAdTimePointsMoved != null && !softAdTimePointsMoved.isEmpty()) {
            // Item ids are joined by ";" in the same order as the moved time ranges, and dot_cnt
            // is the number of moved points.
            itemId.append(softAdTimePointsMoved.get(0).getItemId());
            excursionDots.append(softAdTimePointsMoved.get(0).getTimeList().get(0)).append(",")
                    .append(softAdTimePointsMoved.get(0).getTimeList().get(1));
            for (int i = 1; i < softAdTimePointsMoved.size(); i++) {
                itemId.append(";").append(softAdTimePointsMoved.get(i).getItemId());
                excursionDots.append(";").append(softAdTimePointsMoved.get(i).getTimeList().get(0)).append(",")
                        .append(softAdTimePointsMoved.get(i).getTimeList().get(1));
            }
            args.put("dot_cnt", String.valueOf(softAdTimePointsMoved.size()));
            args.put("item_id", itemId.toString());
            args.put("show_time", excursionDots.toString());
        }
        //防范空指针异常
        if (pressFlowAdInfo != null && !pressFlowAdInfo.isEmpty()) {
            // Each press-flow item becomes "start,start+duration", so an item starting at 100 with
            // duration 15 gives "100,115".
            pressFlowAdDots.append(pressFlowAdInfo.get(0).getStreamingAdPositionInfo().getStartTime()).append(",");
            int startTime = pressFlowAdInfo.get(0).getStreamingAdPositionInfo().getStartTime();
            pressFlowAdDots.append(pressFlowAdInfo.get(0).getDuration() + startTime);
            for (int i = 1; i < pressFlowAdInfo.size(); i++) {
                pressFlowAdDots.append(";")
                        .append(pressFlowAdInfo.get(i).getStreamingAdPositionInfo().getStartTime())
                        .append(",");
                int itemStartTime = pressFlowAdInfo.get(i).getStreamingAdPositionInfo().getStartTime();
                pressFlowAdDots.append(pressFlowAdInfo.get(i).getDuration() + itemStartTime);
            }
            args.put("invalid_time", String.valueOf(pressFlowAdDots));
        }
        AdUtAnalytics.getInstance().send("xad_vv",
                "10002", vid, args);
    }

    /**
     * 投放时记录场景感知
     */
    public static void recordSceneAdDot(ArrayList<FloatAdLocInfo> timePoints, String vid) {
        Map<String, String> args = new HashMap<>(16);
        StringBuilder stringBuilder = new StringBuilder();
        // dot_cnt is set even for an empty list, as "0", while kfts needs at least one point.
        args.put("dot_cnt", String.valueOf(timePoints.size()));
        if (!timePoints.isEmpty()) {
            stringBuilder.append(timePoints.get(0).getTimeList().get(0)).append(",").
                    append(timePoints.get(0).getTimeList().get(1));
            for (int i = 1; i < timePoints.size(); i++) {
                stringBuilder.append(";").append(timePoints.get(i).getTimeList().get(0)).append(",")
                        .append(timePoints.get(i).getTimeList().get(1));
            }
            args.put("kfts", stringBuilder.toString());
        }
        // Forwarded as a dot request with ad type 23 and an empty session, so it arrives under
        // xad_dot_req with vid added by DotUtUtils.
        DotUtUtils.recordReqUt(23, "", vid, args);
    }

    /*压屏素材播放失败的广告丢弃上报*/
    public static void sendPressFlowLossUt(String adVid, VideoInfo3 videoInfo) {
        String sessionId = "";
        if (videoInfo != null) {
            sessionId = videoInfo.sessionId;
        }
        // Builds its map directly rather than through sendLossUt, with a fixed ad type and loss
        // type; vid here is the ad's video id.
        Map<String, String> extend = new HashMap<>(16);
        extend.put("vid", adVid);
        extend.put("loss_type", "311");
        AdUtAnalytics.getInstance().send("xad_loss",
                "27", sessionId, extend);
    }
}
