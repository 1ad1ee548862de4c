/*
 * Converts between the live module's IDL models and the plain objects the rest of the app uses,
 * with one static method per type. Every public method returns null for null input; otherwise it
 * builds a new object and copies fields across, reading numeric and boolean fields through
 * CodecUtils or ConvertVoUtil helpers. The list methods reuse the single-item methods and skip
 * null entries. The response methods nest these calls: records responses go through
 * fromLiveInfoModel, viewer responses through fromLiveViewerModel, and open-live details through
 * fromOpenLiveUrlExtModel. Nickname and user lookups are routed through the private getNick and
 * fillUser helpers.
 */
package com.alibaba.android.dingtalk.live.rpc.util;

import com.alibaba.android.dingtalk.live.data.LiveSessionObject;
import com.alibaba.android.dingtalk.live.idl.models.ListLiveRecordsReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListLiveRecordsRspModel;
import com.alibaba.android.dingtalk.live.idl.models.ListLiveViewersReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListLiveViewersRspModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveDynamicMsgModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveInfoModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveStatistics;
import com.alibaba.android.dingtalk.live.idl.models.LiveViewerModel;
import com.alibaba.android.dingtalk.live.idl.models.OpenLiveDetailModel;
import com.alibaba.android.dingtalk.live.idl.models.OpenLiveUrlExtModel;
import com.alibaba.android.dingtalk.livebase.model.ListLiveRecordsReqObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveRecordsRspObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveViewersReqObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveViewersRspObject;
import com.alibaba.android.dingtalk.livebase.model.LiveConversationObject;
import com.alibaba.android.dingtalk.livebase.model.LiveDynamicMsgObject;
import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.android.dingtalk.livebase.model.LiveStatisticsObject;
import com.alibaba.android.dingtalk.livebase.model.LiveViewerObject;
import com.alibaba.android.dingtalk.livebase.model.OpenLiveDetailObject;
import com.alibaba.android.dingtalk.livebase.model.OpenLiveUrlExtObject;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.CodecUtils;

public class ConvertUtils {
    /**
     * Copies the live-info model's fields across one to one. The one exception is nick, which is
     * not read from the model but looked up from the anchor id.
     */
    public static LiveInfoObject fromLiveInfoModel(LiveInfoModel model) {
        if (model == null) {
            return null;
        } else {
            LiveInfoObject object = new LiveInfoObject();
            object.anchorId = CodecUtils.unboxLong(model.anchorId);
            object.liveUuid = model.liveUuid;
            object.title = model.title;
            object.coverUrl = model.coverUrl;
            object.playUrl = model.playUrl;
            object.token = model.token;
            object.datetime = CodecUtils.unboxLong(model.datetime);
            object.duration = CodecUtils.unboxLong(model.duration);
            object.inputStreamUrl = model.inputStreamUrl;
            object.status = CodecUtils.unboxInt(model.status);
            object.isLandscape = CodecUtils.unboxInt(model.isLandscape);
            object.recordSize = CodecUtils.unboxLong(model.recordSize);
            object.codeLevel = CodecUtils.unboxInt(model.codeLevel);
            // Plain reference assignment, so the object and the model point at the same instance
            // for shareToCids, and likewise for stoppedShareToCids on the next line.
            object.shareToCids = model.shareToCids;
            object.stoppedShareToCids = model.stoppedShareToCids;
            object.cid = model.cid;
            object.hasWatched = CodecUtils.unboxBoolean(model.hasWatched);
            object.enableLinkMic = CodecUtils.unboxBoolean(model.enableLinkMic);
            object.liveType = CodecUtils.unboxInt(model.liveType);
            object.isLiveAbord = CodecUtils.unboxInt(model.isLiveAbord);
            object.publicType = CodecUtils.unboxInt(model.publicType);
            object.publicLandingUrl = model.publicLandingUrl;
            object.conversationName = model.conversationName;
            object.pv = CodecUtils.unboxInt(model.pv);
            object.praiseCount = CodecUtils.unboxInt(model.praiseCount);
            object.largeCoverUrl = model.largeCoverUrl;
            object.anchorNickname = model.anchorNickname;
            // Passes object.anchorId, not model.anchorId, so this line must stay after the
            // anchorId conversion above; moved earlier, it would read the field before it is set.
            object.nick = getNick(object.anchorId);
            object.coverBlurUrl = model.coverBlurUrl;
            object.unifyLiveType = ConvertVoUtil.convertInteger(model.unifyLiveType);
            object.orgId = ConvertVoUtil.convertLong(model.orgId);
            object.orgName = model.orgName;
            object.liveUrlList = model.liveUrlList;
            object.isSuperShare = ConvertVoUtil.convertBoolean(model.isSuperShare);
            object.isShareLive = ConvertVoUtil.convertBoolean(model.isShareLive);
            object.downloadType = ConvertVoUtil.convertInteger(model.downloadType);
            object.viewerShareType = ConvertVoUtil.convertInteger(model.viewerShareType);
            object.disableThumbup = ConvertVoUtil.convertBoolean(model.disableThumbup);
            return object;
        }
    }

    /**
     * Converts each model in order and leaves out entries that map to null, so the result can be
     * shorter than the input: [a, null, b] gives a two-element list. The list is presized to the
     * input length, and an empty input gives an empty list.
     */
    public static List<LiveInfoObject> fromLiveInfoModel(List<LiveInfoModel> models) {
        if (models == null) {
            return null;
        } else {
            List<LiveInfoObject> objects = new ArrayList<>(models.size());

            for (LiveInfoModel model : models) {
                LiveInfoObject object = fromLiveInfoModel(model);
                if (object != null) {
                    objects.add(object);
                }
            }

            return objects;
        }
    }

    /**
     * Copies cid, openId, index and count unchanged; nothing is defaulted or validated here, so
     * whatever the caller set is passed on as it is.
     */
    public static ListLiveRecordsReqModel toListLiveRecordsReqModel(ListLiveRecordsReqObject object) {
        if (object == null) {
            return null;
        } else {
            ListLiveRecordsReqModel model = new ListLiveRecordsReqModel();
            model.cid = object.cid;
            model.openId = object.openId;
            model.index = object.index;
            model.count = object.count;
            return model;
        }
    }

    public static ListLiveRecordsRspObject fromListLiveRecordsRspModel(ListLiveRecordsRspModel model) {
        if (model == null) {
            return null;
        } else {
            ListLiveRecordsRspObject object = new ListLiveRecordsRspObject();
            // A null records list becomes null here, and null entries inside it are dropped by the
            // list overload.
            object.records = fromLiveInfoModel(model.records);
            // isEnd is true only when the unboxed value is exactly 1; 0, 2 or any other value
            // yields false.
            object.isEnd = CodecUtils.unboxInt(model.isEnd) == 1;
            return object;
        }
    }

    /**
     * Used by StopLiveRspObject.fromIdl. It copies each statistics field unchanged and computes
     * nothing from the others, so totals such as allViewCount are only what the model carries.
     */
    public static LiveStatisticsObject fromLiveStatistics(LiveStatistics model) {
        if (model == null) {
            return null;
        } else {
            LiveStatisticsObject object = new LiveStatisticsObject();
            object.memberCount = CodecUtils.unboxInt(model.memberCount);
            object.duration = CodecUtils.unboxLong(model.duration);
            object.pv = CodecUtils.unboxInt(model.pv);
            object.uv = CodecUtils.unboxInt(model.uv);
            object.coverUrl = model.coverUrl;
            object.title = model.title;
            object.onlineCount = CodecUtils.unboxInt(model.onlineCount);
            object.praiseCount = CodecUtils.unboxInt(model.praiseCount);
            object.messageCount = CodecUtils.unboxInt(model.messageCount);
            object.viewerCount = CodecUtils.unboxInt(model.viewerCount);
            object.unviewedCount = CodecUtils.unboxInt(model.unviewedCount);
            object.recordSeenLevel = CodecUtils.unboxInt(model.recordSeenLevel);
            object.recordSeenLevelReason = CodecUtils.unboxInt(model.recordSeenLevelReason);
            object.allViewCount = CodecUtils.unboxInt(model.allViewCount);
            object.unViewAllCount = CodecUtils.unboxInt(model.unViewAllCount);
            object.liveType = CodecUtils.unboxInt(model.liveType);
            return object;
        }
    }

    /**
     * Converts one viewer, then hands the partly built object to fillUser, keyed by its openId.
     */
    public static LiveViewerObject fromLiveViewerModel(LiveViewerModel model) {
        if (model == null) {
            return null;
        } else {
            LiveViewerObject object = new LiveViewerObject();
            object.openId = CodecUtils.unboxLong(model.openId);
            object.playDuration = CodecUtils.unboxLong(model.playDuration);
            object.status = CodecUtils.unboxInt(model.status);
            object.playRecordDuration = CodecUtils.unboxLong(model.playRecordDuration);
            // Must follow the openId line above, because it passes object.openId rather than the
            // model's value.
            fillUser(object.openId, object);
            return object;
        }
    }

    // Stub: always returns null.
    private static String getNick(long anchorId) {
        return null;
    }

    // Stub: always returns null.
    private static LiveViewerObject fillUser(long anchorId, LiveViewerObject object) {
        return null;
    }

    /**
     * Follows the same pattern as the live-info list overload: order is kept, null models are
     * skipped, the list is presized to the input size, and a null input gives null.
     */
    public static List<LiveViewerObject> fromLiveViewerModel(List<LiveViewerModel> models) {
        if (models == null) {
            return null;
        } else {
            List<LiveViewerObject> objects = new ArrayList<>(models.size());

            for (LiveViewerModel model : models) {
                LiveViewerObject object = fromLiveViewerModel(model);
                if (object != null) {
                    objects.add(object);
                }
            }

            return objects;
        }
    }

    /**
     * Copies cid, liveUuid, stat, index and count unchanged, with no defaults or checks.
     */
    public static ListLiveViewersReqModel toListLiveViewersReqModel(ListLiveViewersReqObject object) {
        if (object == null) {
            return null;
        } else {
            ListLiveViewersReqModel model = new ListLiveViewersReqModel();
            model.cid = object.cid;
            model.liveUuid = object.liveUuid;
            model.stat = object.stat;
            model.index = object.index;
            model.count = object.count;
            return model;
        }
    }

    /**
     * anchorId is not read from the model; the caller supplies it, and it is used only to fill the
     * anchor field.
     */
    public static ListLiveViewersRspObject fromListLiveViewersRspModel(long anchorId, ListLiveViewersRspModel model) {
        if (model == null) {
            return null;
        } else {
            ListLiveViewersRspObject object = new ListLiveViewersRspObject();
            object.liveViewers = fromLiveViewerModel(model.liveViewers);
            // Same rule as the records response: isEnd is true only for exactly 1.
            object.isEnd = CodecUtils.unboxInt(model.isEnd) == 1;
            // No existing object is passed in, so anchor is whatever fillUser returns for the
            // given id.
            object.anchor = fillUser(anchorId, null);
            return object;
        }
    }

    /**
     * Builds one conversation entry per usable session. A null session, or one without a
     * livePlayObject, is skipped, so three sessions with one missing its play object give two
     * entries.
     */
    public static List<LiveConversationObject> fromLiveSessionObject(List<LiveSessionObject> liveSessionObjects) {
        if (liveSessionObjects == null) {
            return null;
        } else {
            List<LiveConversationObject> liveConversationObjects = new ArrayList<>(liveSessionObjects.size());

            for (LiveSessionObject liveSessionObject : liveSessionObjects) {
                if (liveSessionObject == null || liveSessionObject.livePlayObject == null) {
                    continue;
                }

                LiveConversationObject object = new LiveConversationObject();
                // The conversation id and title come from the session itself; the remaining fields
                // come from its livePlayObject.
                object.cid = liveSessionObject.conversationId;
                object.cidName = liveSessionObject.conversationTitle;
                object.liveUuid = liveSessionObject.livePlayObject.uuid;
                object.title = liveSessionObject.livePlayObject.title;
                object.coverUrl = liveSessionObject.livePlayObject.coverUrl;
                object.anchorId = liveSessionObject.livePlayObject.anchor;
                // Looks up the nickname from the anchorId just copied, so this must stay after
                // that line.
                object.anchorNickname = getNick(object.anchorId);
                liveConversationObjects.add(object);
            }

            return liveConversationObjects;
        }
    }

    /**
     * Carries over redPointCount alone.
     */
    public static LiveDynamicMsgObject fromLiveDynamicMsgModel(LiveDynamicMsgModel model) {
        if (model == null) {
            return null;
        } else {
            LiveDynamicMsgObject object = new LiveDynamicMsgObject();
            object.redPointCount = ConvertVoUtil.convertInteger(model.redPointCount);
            return object;
        }
    }

    /**
     * Copies the open-live detail field by field. Only the nested URL extension goes through its
     * own converter, while liveUrl, liveUrlHls and playbackUrl are assigned directly.
     */
    public static OpenLiveDetailObject fromOpenLiveDetailModel(OpenLiveDetailModel model) {
        if (model == null) {
            return null;
        } else {
            OpenLiveDetailObject object = new OpenLiveDetailObject();
            object.corpId = model.corpId;
            object.userId = model.userId;
            object.userNick = model.userNick;
            object.title = model.title;
            object.intro = model.intro;
            object.shared = ConvertVoUtil.convertBoolean(model.shared);
            object.coverUrl = model.coverUrl;
            object.landScape = ConvertVoUtil.convertBoolean(model.landScape);
            object.apptBeginTime = ConvertVoUtil.convertLong(model.apptBeginTime);
            object.apptEndTime = ConvertVoUtil.convertLong(model.apptEndTime);
            object.preVideoPlayUrl = model.preVideoPlayUrl;
            object.uuid = model.uuid;
            object.appointmentTime = ConvertVoUtil.convertLong(model.appointmentTime);
            object.status = ConvertVoUtil.convertInteger(model.status);
            object.startTime = ConvertVoUtil.convertLong(model.startTime);
            object.endTime = ConvertVoUtil.convertLong(model.endTime);
            object.timeLength = ConvertVoUtil.convertLong(model.timeLength);
            object.inputStreamUrl = model.inputStreamUrl;
            object.liveUrl = model.liveUrl;
            // A null liveUrlExt stays null, because fromOpenLiveUrlExtModel returns null for null
            // input.
            object.liveUrlExt = fromOpenLiveUrlExtModel(model.liveUrlExt);
            object.liveUrlHls = model.liveUrlHls;
            object.playbackUrl = model.playbackUrl;
            object.totalJoinCount = ConvertVoUtil.convertLong(model.totalJoinCount);
            object.totalViewCount = ConvertVoUtil.convertLong(model.totalViewCount);
            return object;
        }
    }

    /**
     * Copies the five URL fields, liveUrlUltraLow through liveUrlHigh, as they are.
     */
    public static OpenLiveUrlExtObject fromOpenLiveUrlExtModel(OpenLiveUrlExtModel model) {
        if (model == null) {
            return null;
        } else {
            OpenLiveUrlExtObject object = new OpenLiveUrlExtObject();
            object.liveUrlUltraLow = model.liveUrlUltraLow;
            object.liveUrlVeryLow = model.liveUrlVeryLow;
            object.liveUrlLow = model.liveUrlLow;
            object.liveUrlNormal = model.liveUrlNormal;
            object.liveUrlHigh = model.liveUrlHigh;
            return object;
        }
    }
}
