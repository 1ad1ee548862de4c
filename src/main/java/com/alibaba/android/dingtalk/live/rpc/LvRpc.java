/*
 * Wraps each live-streaming remote call in a static helper that adapts the caller's wukong
 * Callback to the remote service's callback type. Every helper builds an anonymous RpcCallback
 * around the caller's callback and overrides convertDo, which either turns the returned IDL model
 * into the object the caller expects or passes it through unchanged. It then looks up the matching
 * client interface through ServiceLocator and hands it the request together with that adapter.
 * Many adapters also override onException to run the base handling first and then record a failure
 * with StatisticsReporter under the adapter's URL. A few helpers check their arguments before
 * sending and report rejections with code "0". The class holds no fields, so helpers share no
 * state with one another.
 */
package com.alibaba.android.dingtalk.live.rpc;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.live.idl.client.LiveAnchorService;
import com.alibaba.android.dingtalk.live.idl.client.LiveEntryService;
import com.alibaba.android.dingtalk.live.idl.client.LiveEvenWheatService;
import com.alibaba.android.dingtalk.live.idl.client.LiveOpenService;
import com.alibaba.android.dingtalk.live.idl.client.LiveRecordService;
import com.alibaba.android.dingtalk.live.idl.client.LiveRoomService;
import com.alibaba.android.dingtalk.live.idl.client.LiveStatisticsService;
import com.alibaba.android.dingtalk.live.idl.client.LiveStreamService;
import com.alibaba.android.dingtalk.live.idl.client.TunnelIService;
import com.alibaba.android.dingtalk.live.idl.models.AnchorModel;
import com.alibaba.android.dingtalk.live.idl.models.ApplyForWheatReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ApplyForWheatRspModel;
import com.alibaba.android.dingtalk.live.idl.models.CallAnswerReqModel;
import com.alibaba.android.dingtalk.live.idl.models.CallAnswerRspModel;
import com.alibaba.android.dingtalk.live.idl.models.CallReqModel;
import com.alibaba.android.dingtalk.live.idl.models.CallRspModel;
import com.alibaba.android.dingtalk.live.idl.models.CancelApplyWheatReqModel;
import com.alibaba.android.dingtalk.live.idl.models.CancelApplyWheatRspModel;
import com.alibaba.android.dingtalk.live.idl.models.CancelCallReqModel;
import com.alibaba.android.dingtalk.live.idl.models.CancelCallRspModel;
import com.alibaba.android.dingtalk.live.idl.models.CheckLivePermissionReq;
import com.alibaba.android.dingtalk.live.idl.models.CheckLivePermissionRsp;
import com.alibaba.android.dingtalk.live.idl.models.ContinueTimingReq;
import com.alibaba.android.dingtalk.live.idl.models.ContinueTimingRsp;
import com.alibaba.android.dingtalk.live.idl.models.CreateLiveReqModel;
import com.alibaba.android.dingtalk.live.idl.models.CreateLiveRspModel;
import com.alibaba.android.dingtalk.live.idl.models.EndTimingV2Req;
import com.alibaba.android.dingtalk.live.idl.models.EndTimingV2Rsp;
import com.alibaba.android.dingtalk.live.idl.models.EnterRoomReqModel;
import com.alibaba.android.dingtalk.live.idl.models.EnterRoomRspModel;
import com.alibaba.android.dingtalk.live.idl.models.GetLiveConfigReqModel;
import com.alibaba.android.dingtalk.live.idl.models.GetLiveConfigRspModel;
import com.alibaba.android.dingtalk.live.idl.models.GetLiveInfoReqModel;
import com.alibaba.android.dingtalk.live.idl.models.GetLiveInfoRspModel;
import com.alibaba.android.dingtalk.live.idl.models.JoinChannelReqModel;
import com.alibaba.android.dingtalk.live.idl.models.JoinChannelRspModel;
import com.alibaba.android.dingtalk.live.idl.models.KickReqModel;
import com.alibaba.android.dingtalk.live.idl.models.KickRspModel;
import com.alibaba.android.dingtalk.live.idl.models.LeaveChannelReqModel;
import com.alibaba.android.dingtalk.live.idl.models.LeaveChannelRspModel;
import com.alibaba.android.dingtalk.live.idl.models.LeaveRoomReqModel;
import com.alibaba.android.dingtalk.live.idl.models.LeaveRoomRspModel;
import com.alibaba.android.dingtalk.live.idl.models.ListAnchorReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListAnchorRspModel;
import com.alibaba.android.dingtalk.live.idl.models.ListApplyWheatUserReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListApplyWheatUserRspModel;
import com.alibaba.android.dingtalk.live.idl.models.ListLiveRecordsReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListLiveRecordsRspModel;
import com.alibaba.android.dingtalk.live.idl.models.ListLiveViewersReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListLiveViewersRspModel;
import com.alibaba.android.dingtalk.live.idl.models.ListSharedCidsReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListSharedCidsRspModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveDetailModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveDynamicMsgModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveInfoModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveStatistics;
import com.alibaba.android.dingtalk.live.idl.models.OpenLiveDetailModel;
import com.alibaba.android.dingtalk.live.idl.models.PublishLiveReqModel;
import com.alibaba.android.dingtalk.live.idl.models.PublishLiveRspModel;
import com.alibaba.android.dingtalk.live.idl.models.RecommendRecordReq;
import com.alibaba.android.dingtalk.live.idl.models.RecommendRecordRsp;
import com.alibaba.android.dingtalk.live.idl.models.RecommendRecordRspV2;
import com.alibaba.android.dingtalk.live.idl.models.ReportReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ReportRspModel;
import com.alibaba.android.dingtalk.live.idl.models.ShareLiveRecordReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ShareLiveRecordRspModel;
import com.alibaba.android.dingtalk.live.idl.models.ShareToReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ShareToRspModel;
import com.alibaba.android.dingtalk.live.idl.models.StartLiveReqModel;
import com.alibaba.android.dingtalk.live.idl.models.StartLiveRspModel;
import com.alibaba.android.dingtalk.live.idl.models.StartTimingV2Req;
import com.alibaba.android.dingtalk.live.idl.models.StartTimingV2Rsp;
import com.alibaba.android.dingtalk.live.idl.models.StopLiveReqModel;
import com.alibaba.android.dingtalk.live.idl.models.StopLiveRspModel;
import com.alibaba.android.dingtalk.live.idl.models.UnwatchDingReqModel;
import com.alibaba.android.dingtalk.live.rpc.model.AnchorObject;
import com.alibaba.android.dingtalk.live.rpc.model.ApplyForWheatRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.CallAnswerRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.CallRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.CancelApplyWheatRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.CancelCallRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.CheckLivePermissionRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.ContinueTimingRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.EndTimingV2RspObject;
import com.alibaba.android.dingtalk.live.rpc.model.GetLiveConfigRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.GetLiveInfoRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.JoinChannelRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.JoinGroupReqModel;
import com.alibaba.android.dingtalk.live.rpc.model.JoinGroupRspModel;
import com.alibaba.android.dingtalk.live.rpc.model.KickRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.LeaveChannelRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.ListAnchorRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.ListApplyWheatUserRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.LiveDetailObject;
import com.alibaba.android.dingtalk.live.rpc.model.MTopReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.RecommendRecordRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.RecommendRecordRspV2Object;
import com.alibaba.android.dingtalk.live.rpc.model.ReportRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.StartLiveRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.StartTimingV2RspObject;
import com.alibaba.android.dingtalk.live.rpc.model.StopLiveRspObject;
import com.alibaba.android.dingtalk.live.rpc.util.ConvertUtils;
import com.alibaba.android.dingtalk.live.util.LiveTrace;
import com.alibaba.android.dingtalk.livebase.model.ListLiveRecordsRspObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveViewersRspObject;
import com.alibaba.android.dingtalk.livebase.model.LiveDynamicMsgObject;
import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.android.dingtalk.livebase.model.LiveStatisticsObject;
import com.alibaba.android.dingtalk.livebase.model.OpenLiveDetailObject;
import com.alibaba.wukong.Callback;

import java.util.List;

import unnamed.CodecUtils;
import unnamed.RpcCallback;
import unnamed.ServiceLocator;
import unnamed.StatisticsReporter;

/**
 * Package-private with only static methods, so it is reached from code in the same package and
 * each call is independent of earlier ones.
 */
class LvRpc {

    /**
     * 生成一个直播
     */
    static void createLive(final CreateLiveReqModel param, Callback<CreateLiveRspModel> callback) {
        // isParamsInvalid returns true both for a null param and for a null callback, so the
        // request is only sent when both are present. In the null-param case the caller has
        // already been told through onException("0", "invalid param"), and nothing more happens
        // here.
        if (!isParamsInvalid(param, callback)) {
            // The response type and the delivered type are the same, so convertDo returns the
            // server model unchanged. publishLive and joinGroup below use the same pass-through
            // shape.
            RpcCallback<CreateLiveRspModel, CreateLiveRspModel> rpcCallback = new RpcCallback<CreateLiveRspModel, CreateLiveRspModel>(callback) {
                @Override
                public final CreateLiveRspModel convertDo(CreateLiveRspModel liveRspModel) {
                    return liveRspModel;
                }
            };

            // The service is looked up on every call rather than kept in a field, so each request
            // goes to whatever instance ServiceLocator returns at that moment.
            ServiceLocator.getService(LiveStreamService.class).createLive(param, rpcCallback);
        }
    }

    /**
     * 发布一个直播
     */
    static void publishLive(final PublishLiveReqModel param, Callback<PublishLiveRspModel> callback) {
        // Same guard as createLive: a null param is reported back with code "0", and a null
        // callback drops the request without any report.
        if (!isParamsInvalid(param, callback)) {
            RpcCallback<PublishLiveRspModel, PublishLiveRspModel> rpcCallback = new RpcCallback<PublishLiveRspModel, PublishLiveRspModel>(callback) {
                @Override
                public final PublishLiveRspModel convertDo(PublishLiveRspModel publishLiveRspModel) {
                    return publishLiveRspModel;
                }
            };

            // Only runs after the guard above, so param is never null when it reaches publishLive.
            ServiceLocator.getService(LiveStreamService.class).publishLive(param, rpcCallback);
        }
    }

    /**
     * 加入直播所在的新的会话
     */
    static void joinGroup(final JoinGroupReqModel param, Callback<JoinGroupRspModel> callback) {
        // Same guard again. JoinGroupReqModel and JoinGroupRspModel come from the rpc.model
        // package rather than the IDL models package, yet they are handed to LiveStreamService as
        // they are, without conversion.
        if (!isParamsInvalid(param, callback)) {
            RpcCallback<JoinGroupRspModel, JoinGroupRspModel> rpcCallback = new RpcCallback<JoinGroupRspModel, JoinGroupRspModel>(callback) {
                @Override
                public final JoinGroupRspModel convertDo(JoinGroupRspModel joinGroupRspModel) {
                    return joinGroupRspModel;
                }
            };

            ServiceLocator.getService(LiveStreamService.class).joinGroup(param, rpcCallback);
        }
    }

    /**
     * 查询查看权限
     */
    static void getLiveAuthInfo(String cid, String liveUuid, Callback<LiveInfoObject> callback) {
        // The condition lets the request through in two cases: both identifiers non-empty with a
        // callback, or no callback at all, in which case cid and liveUuid are not checked. For
        // example, cid "" with a null callback still reaches getLiveAuthInfo, while cid "" with a
        // callback falls to the else branch. TextUtils.isEmpty treats null and "" alike, so a null
        // cid behaves the same as an empty one.
        if ((!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(liveUuid) && callback != null) || callback == null) {
            RpcCallback<LiveInfoModel, LiveInfoObject> rpcCallback = new RpcCallback<LiveInfoModel, LiveInfoObject>(callback) {
                @Override
                public final LiveInfoObject convertDo(LiveInfoModel liveInfoModel) {
                    // ConvertUtils.fromLiveInfoModel turns the record-service model into the
                    // LiveInfoObject delivered to the caller. The same converter backs
                    // setViewerShareType, getLiveRecord, updatePublicType, getPublicTypeInfo and
                    // checkLivePermission.
                    return ConvertUtils.fromLiveInfoModel(liveInfoModel);
                }
            };

            // Both identifiers go to LiveRecordService as separate string arguments rather than
            // inside a request object.
            ServiceLocator.getService(LiveRecordService.class).getLiveAuthInfo(cid, liveUuid, rpcCallback);
        } else {
            // The else branch is only entered with a non-null callback, because a null callback
            // always satisfies the condition above. Code "0" with a fixed message marks a
            // rejection made before any request was sent.
            callback.onException("0", "参数错误");
        }
    }

    /**
     * 设置查看权限
     */
    static void setViewerShareType(String cid, String liveUuid, int viewerShareType, Callback<LiveInfoObject> callback) {
        // Same gate as getLiveAuthInfo: both identifiers must be non-empty when a callback is
        // given, and with a null callback the request is sent whatever cid and liveUuid hold.
        // viewerShareType is forwarded without any range check.
        if ((!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(liveUuid) && callback != null) || callback == null) {
            RpcCallback<LiveInfoModel, LiveInfoObject> rpcCallback = new RpcCallback<LiveInfoModel, LiveInfoObject>(callback) {
                @Override
                public final LiveInfoObject convertDo(LiveInfoModel liveInfoModel) {
                    return ConvertUtils.fromLiveInfoModel(liveInfoModel);
                }
            };

            // The response goes through the same fromLiveInfoModel conversion as a read, so
            // setters and getters on LiveRecordService deliver the same object type.
            ServiceLocator.getService(LiveRecordService.class).setViewerShareType(cid, liveUuid, viewerShareType, rpcCallback);
        } else {
            callback.onException("0", "参数错误");
        }
    }

    /**
     * 发送回看钉提醒
     */
    static void sendUnwatchDing(UnwatchDingReqModel param, Callback<Void> callback) {
        // Unlike createLive, only param is checked. A null callback does not stop the request; it
        // is still sent, with an RpcCallback built around that null callback.
        if (param == null) {
            if (callback != null) {
                callback.onException("0", "参数错误");
            }
        } else {
            // The server returns no payload, so convertDo maps the Void result to null. A Void
            // reference can hold no other value anyway.
            RpcCallback<Void, Void> rpcCallback = new RpcCallback<Void, Void>(callback) {
                @Override
                public final Void convertDo(Void aVoid) {
                    return null;
                }
            };

            ServiceLocator.getService(LiveRecordService.class).sendUnwatchDing(param, rpcCallback);
        }
    }

    /**
     * 获取直播相关的配置信息
     */
    static void getLiveConfig(GetLiveConfigReqModel param, Callback<GetLiveConfigRspObject> callback) {
        // A null request is rejected before the service lookup. The trace line is written only
        // when there is a callback to notify, so a null request with a null callback leaves
        // neither a trace nor a report.
        if (param == null) {
            if (callback != null) {
                LiveTrace.trace("rpc getLiveCfg, req = null");
                callback.onException("0", "unknow error");
            }
        } else {
            RpcCallback<GetLiveConfigRspModel, GetLiveConfigRspObject> rpcCallback = new RpcCallback<GetLiveConfigRspModel, GetLiveConfigRspObject>(callback) {
                @Override
                public final GetLiveConfigRspObject convertDo(GetLiveConfigRspModel rsp) {
                    // GetLiveConfigRspObject.fromIdl converts the IDL response into the
                    // client-side object delivered through the callback.
                    return GetLiveConfigRspObject.fromIdl(rsp);
                }
            };

            // Reached only with a non-null request; the callback may still be null here, because
            // only param is tested.
            ServiceLocator.getService(LiveStreamService.class).getLiveConfig(param, rpcCallback);
        }
    }

    /**
     * 查询直播状态信息
     */
    static void getLiveInfos(List<GetLiveInfoReqModel> param, Callback<List<GetLiveInfoRspObject>> callback) {
        // Both a null list and an empty list are rejected, so the service is only called with at
        // least one GetLiveInfoReqModel. As in getLiveConfig, the rejection is traced and reported
        // only when a callback exists.
        if (param == null || param.isEmpty()) {
            if (callback != null) {
                LiveTrace.trace("rpc getLiveCfg, req = null");
                callback.onException("0", "unknow error");
            }
        } else {
            RpcCallback<List<GetLiveInfoRspModel>, List<GetLiveInfoRspObject>> rpcCallback = new RpcCallback<List<GetLiveInfoRspModel>, List<GetLiveInfoRspObject>>(callback) {
                @Override
                public final List<GetLiveInfoRspObject> convertDo(List<GetLiveInfoRspModel> rsp) {
                    // fromIdls converts the whole returned list in one call rather than item by
                    // item in this adapter.
                    return GetLiveInfoRspObject.fromIdls(rsp);
                }
            };

            // The whole list goes out in one call with one adapter, so the caller receives one
            // combined result for all the entries it asked about.
            ServiceLocator.getService(LiveStreamService.class).getLiveInfos(param, rpcCallback);
        }
    }

    /**
     * No argument check here: the request object is serialized by MTopReqObject.toJson and sent
     * through TunnelIService as a string. The raw response string is passed back untouched, so any
     * parsing is left to the caller.
     */
    static void mtop(MTopReqObject param, Callback<String> callback) {
        RpcCallback<String, String> rpcCallback = new RpcCallback<String, String>(callback) {
            @Override
            public final String convertDo(String rsp) {
                return rsp;
            }
            // super runs first, so the caller's callback is handled before the failure is counted.
            // Removing the super call would leave callers without an error notification.
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                // getUrl() is inherited from RpcCallback. The third argument is empty here, while
                // startOpenLive and stopOpenLive pass the reason text instead.
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        ServiceLocator.getService(TunnelIService.class).mtop(MTopReqObject.toJson(param), rpcCallback);
    }

    /**
     * Marked deprecated; it sends only the cid and converts the answer to a LiveInfoObject,
     * whereas checkLivePermissionV2 takes a request object and returns a
     * CheckLivePermissionRspObject.
     */
    @Deprecated
    static void checkLivePermission(String cid, Callback<LiveInfoObject> callback) {
        RpcCallback<LiveInfoModel, LiveInfoObject> rpcCallback = new RpcCallback<LiveInfoModel, LiveInfoObject>(callback) {
            @Override
            public final LiveInfoObject convertDo(LiveInfoModel rpcDo) {
                return ConvertUtils.fromLiveInfoModel(rpcDo);
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        // cid goes straight through with no empty check, unlike getLiveAuthInfo.
        ServiceLocator.getService(LiveStreamService.class).checkLivePermission(cid, rpcCallback);
    }

    /**
     * Beyond the typed request and response conversion, V2 does nothing more locally; failures are
     * counted through the same onException override.
     */
    static void checkLivePermissionV2(CheckLivePermissionReq param, Callback<CheckLivePermissionRspObject> callback) {
        RpcCallback<CheckLivePermissionRsp, CheckLivePermissionRspObject> rpcCallback = new RpcCallback<CheckLivePermissionRsp, CheckLivePermissionRspObject>(callback) {
            @Override
            public final CheckLivePermissionRspObject convertDo(CheckLivePermissionRsp rpcDo) {
                return CheckLivePermissionRspObject.fromIdl(rpcDo);
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        ServiceLocator.getService(LiveStreamService.class).checkLivePermissionV2(param, rpcCallback);
    }

    /**
     * From here on, helpers do no local argument checks and pass whatever they receive to the
     * service, including null requests and null callbacks.
     */
    static void startLive(StartLiveReqModel param, Callback<StartLiveRspObject> callback) {
        RpcCallback<StartLiveRspModel, StartLiveRspObject> rpcCallback = new RpcCallback<StartLiveRspModel, StartLiveRspObject>(callback) {
            @Override
            public final StartLiveRspObject convertDo(StartLiveRspModel rpcDo) {
                // StartLiveRspObject.fromIdl converts the start response. The same static fromIdl
                // pattern is used by stopLive, the timing helpers, and the request-object helpers
                // of LiveEvenWheatService below.
                return StartLiveRspObject.fromIdl(rpcDo);
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        ServiceLocator.getService(LiveStreamService.class).startLive(param, rpcCallback);
    }

    static void getLiveDetail(String cid, String liveUuid, Callback<LiveDetailObject> callback) {
        RpcCallback<LiveDetailModel, LiveDetailObject> rpcCallback = new RpcCallback<LiveDetailModel, LiveDetailObject>(callback) {
            @Override
            public final LiveDetailObject convertDo(LiveDetailModel rpcDo) {
                return LiveDetailObject.fromIdl(rpcDo);
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        // getLiveDetail sends cid and liveUuid to LiveStreamService, whereas getOpenLiveDetail
        // sends corpId and liveUuid to LiveOpenService and uses a different converter.
        ServiceLocator.getService(LiveStreamService.class).getLiveDetail(cid, liveUuid, rpcCallback);
    }

    static void stopLive(StopLiveReqModel param, Callback<StopLiveRspObject> callback) {
        RpcCallback<StopLiveRspModel, StopLiveRspObject> rpcCallback = new RpcCallback<StopLiveRspModel, StopLiveRspObject>(callback) {
            @Override
            public final StopLiveRspObject convertDo(StopLiveRspModel rpcDo) {
                return StopLiveRspObject.fromIdl(rpcDo);
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        // stopLive has no ordering check against startLive in this class; the request is sent
        // whether or not a start was made through it.
        ServiceLocator.getService(LiveStreamService.class).stopLive(param, rpcCallback);
    }

    /**
     * The listener parameter plays the role that callback plays in the other helpers. The returned
     * anchors are converted from the server's list via AnchorObject.fromIdl.
     */
    static void addAnchors(String cid, List<AnchorModel> anchors, Callback<List<AnchorObject>> listener) {
        RpcCallback<List<AnchorModel>, List<AnchorObject>> rpcCallback = new RpcCallback<List<AnchorModel>, List<AnchorObject>>(listener) {
            @Override
            public final List<AnchorObject> convertDo(List<AnchorModel> rpcDo) {
                return AnchorObject.fromIdl(rpcDo);
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        // Anchors are added in one call per cid, and the list is passed as given, with no local
        // check for an empty list or duplicate entries.
        ServiceLocator.getService(LiveAnchorService.class).addAnchors(cid, anchors, rpcCallback);
    }

    /**
     * Removal is by anchor id and returns no payload, so convertDo maps the Void result to null.
     */
    static void delAnchors(String cid, List<Long> anchorIds, Callback<Void> callback) {
        RpcCallback<Void, Void> rpcCallback = new RpcCallback<Void, Void>(callback) {
            @Override
            public final Void convertDo(Void rpcDo) {
                return null;
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        ServiceLocator.getService(LiveAnchorService.class).delAnchors(cid, anchorIds, rpcCallback);
    }

    static void listAnchors(ListAnchorReqModel param, Callback<ListAnchorRspObject> callback) {
        RpcCallback<ListAnchorRspModel, ListAnchorRspObject> rpcCallback = new RpcCallback<ListAnchorRspModel, ListAnchorRspObject>(callback) {
            @Override
            public final ListAnchorRspObject convertDo(ListAnchorRspModel rpcDo) {
                // Starts as null, so a null server model yields a null result instead of an empty
                // ListAnchorRspObject.
                ListAnchorRspObject listAnchorRspObject = null;
                if (rpcDo != null) {
                    listAnchorRspObject = new ListAnchorRspObject();
                    // The anchor list is converted with the same AnchorObject.fromIdl used by
                    // addAnchors.
                    listAnchorRspObject.anchors = AnchorObject.fromIdl(rpcDo.anchors);
                    // isEnd arrives as a boxed integer and is unboxed through CodecUtils.unboxInt.
                    // Only the value 1 sets the boolean to true; 0, 2 or any other value gives
                    // false.
                    listAnchorRspObject.isEnd = CodecUtils.unboxInt(rpcDo.isEnd) == 1;
                }
                return listAnchorRspObject;
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        ServiceLocator.getService(LiveAnchorService.class).listAnchors(param, rpcCallback);
    }

    /**
     * Record listing and the helpers after it up to leaveRoom install no onException override.
     * Their failures go only through the base RpcCallback handling and are not counted by
     * StatisticsReporter here.
     */
    static void listLiveRecords(ListLiveRecordsReqModel param, Callback<ListLiveRecordsRspObject> callback) {
        RpcCallback<ListLiveRecordsRspModel, ListLiveRecordsRspObject> rpcCallback = new RpcCallback<ListLiveRecordsRspModel, ListLiveRecordsRspObject>(callback) {
            @Override
            public final ListLiveRecordsRspObject convertDo(ListLiveRecordsRspModel rpcDo) {
                // fromListLiveRecordsRspModel is the shared converter also used by
                // getLiveRecordsStartByMe and getLiveRecordsAroundMe, so all three listings
                // deliver the same ListLiveRecordsRspObject shape.
                return ConvertUtils.fromListLiveRecordsRspModel(rpcDo);
            }
        };
        ServiceLocator.getService(LiveRecordService.class).listLiveRecords(param, rpcCallback);
    }

    /**
     * Several records of one cid can be removed in one call by passing their liveUuids together;
     * the list is not checked for emptiness here.
     */
    static void delLiveRecord(String cid, List<String> liveUuids, Callback<Void> callback) {
        RpcCallback<Void, Void> rpcCallback = new RpcCallback<Void, Void>(callback) {
            @Override
            public final Void convertDo(Void rpcDo) {
                return null;
            }
        };
        ServiceLocator.getService(LiveRecordService.class).delLiveRecord(cid, liveUuids, rpcCallback);
    }

    /**
     * Reads one record by cid and liveUuid from LiveRecordService and converts it the same way as
     * getLiveAuthInfo, but without that method's empty-string gate.
     */
    static void getLiveRecord(String cid, String liveUuid, Callback<LiveInfoObject> callback) {
        RpcCallback<LiveInfoModel, LiveInfoObject> rpcCallback = new RpcCallback<LiveInfoModel, LiveInfoObject>(callback) {
            @Override
            public final LiveInfoObject convertDo(LiveInfoModel rpcDo) {
                return ConvertUtils.fromLiveInfoModel(rpcDo);
            }
        };
        ServiceLocator.getService(LiveRecordService.class).getLiveRecord(cid, liveUuid, rpcCallback);
    }

    /**
     * Statistics come from LiveStatisticsService and pass through ConvertUtils.fromLiveStatistics.
     * getRealTimeLiveStatistics uses the same converter; the two differ in the service method
     * called and in failure counting.
     */
    static void getLiveStatistics(String cid, String liveUuid, Callback<LiveStatisticsObject> callback) {
        RpcCallback<LiveStatistics, LiveStatisticsObject> rpcCallback = new RpcCallback<LiveStatistics, LiveStatisticsObject>(callback) {
            @Override
            public final LiveStatisticsObject convertDo(LiveStatistics rpcDo) {
                return ConvertUtils.fromLiveStatistics(rpcDo);
            }
        };
        ServiceLocator.getService(LiveStatisticsService.class).getLiveStatistics(cid, liveUuid, rpcCallback);
    }

    /**
     * anchorId is not sent to the server. It is declared final, captured by the anonymous adapter,
     * and handed to the converter together with the response.
     */
    static void listLiveViewers(final long anchorId, ListLiveViewersReqModel param, Callback<ListLiveViewersRspObject> callback) {
        RpcCallback<ListLiveViewersRspModel, ListLiveViewersRspObject> rpcCallback = new RpcCallback<ListLiveViewersRspModel, ListLiveViewersRspObject>(callback) {
            @Override
            public final ListLiveViewersRspObject convertDo(ListLiveViewersRspModel rpcDo) {
                return ConvertUtils.fromListLiveViewersRspModel(anchorId, rpcDo);
            }
        };
        ServiceLocator.getService(LiveStatisticsService.class).listLiveViewers(param, rpcCallback);
    }

    /**
     * Identical to listLiveViewers except that it calls listLiveViewersV2 on the service; the
     * request type, anchorId handling and converter are the same.
     */
    static void listLiveViewersV2(final long anchorId, ListLiveViewersReqModel param, Callback<ListLiveViewersRspObject> callback) {
        RpcCallback<ListLiveViewersRspModel, ListLiveViewersRspObject> rpcCallback = new RpcCallback<ListLiveViewersRspModel, ListLiveViewersRspObject>(callback) {
            @Override
            public final ListLiveViewersRspObject convertDo(ListLiveViewersRspModel rpcDo) {
                return ConvertUtils.fromListLiveViewersRspModel(anchorId, rpcDo);
            }
        };
        ServiceLocator.getService(LiveStatisticsService.class).listLiveViewersV2(param, rpcCallback);
    }

    /**
     * The three timing helpers (startTimingV2, continueTiming and endTimingV2) each send one
     * request and convert one response. This class does not track timing state, so any order the
     * service expects must be kept by the caller.
     */
    static void startTimingV2(StartTimingV2Req param, Callback<StartTimingV2RspObject> callback) {
        RpcCallback<StartTimingV2Rsp, StartTimingV2RspObject> rpcCallback = new RpcCallback<StartTimingV2Rsp, StartTimingV2RspObject>(callback) {
            @Override
            public final StartTimingV2RspObject convertDo(StartTimingV2Rsp rpcDo) {
                return StartTimingV2RspObject.fromIdl(rpcDo);
            }
        };
        ServiceLocator.getService(LiveStatisticsService.class).startTimingV2(param, rpcCallback);
    }

    /**
     * continueTiming has no V2 suffix, but it is sent to the same LiveStatisticsService as the V2
     * start and end calls.
     */
    static void continueTiming(ContinueTimingReq param, Callback<ContinueTimingRspObject> callback) {
        RpcCallback<ContinueTimingRsp, ContinueTimingRspObject> rpcCallback = new RpcCallback<ContinueTimingRsp, ContinueTimingRspObject>(callback) {
            @Override
            public final ContinueTimingRspObject convertDo(ContinueTimingRsp rpcDo) {
                return ContinueTimingRspObject.fromIdl(rpcDo);
            }
        };
        ServiceLocator.getService(LiveStatisticsService.class).continueTiming(param, rpcCallback);
    }

    static void endTimingV2(EndTimingV2Req param, Callback<EndTimingV2RspObject> callback) {
        RpcCallback<EndTimingV2Rsp, EndTimingV2RspObject> rpcCallback = new RpcCallback<EndTimingV2Rsp, EndTimingV2RspObject>(callback) {
            @Override
            public final EndTimingV2RspObject convertDo(EndTimingV2Rsp rpcDo) {
                return EndTimingV2RspObject.fromIdl(rpcDo);
            }
        };
        ServiceLocator.getService(LiveStatisticsService.class).endTimingV2(param, rpcCallback);
    }

    /**
     * The helpers from joinChannel through listApplyWheatUser all go to LiveEvenWheatService and
     * follow the same pattern: request object in, fromIdl out, and no failure counting.
     */
    static void joinChannel(JoinChannelReqModel param, Callback<JoinChannelRspObject> callback) {
        RpcCallback<JoinChannelRspModel, JoinChannelRspObject> rpcCallback = new RpcCallback<JoinChannelRspModel, JoinChannelRspObject>(callback) {
            @Override
            public final JoinChannelRspObject convertDo(JoinChannelRspModel rpcDo) {
                return JoinChannelRspObject.fromIdl(rpcDo);
            }
        };
        ServiceLocator.getService(LiveEvenWheatService.class).joinChannel(param, rpcCallback);
    }

    /**
     * leaveChannel is not tied to an earlier joinChannel here; no channel membership is recorded
     * in this class.
     */
    static void leaveChannel(LeaveChannelReqModel param, Callback<LeaveChannelRspObject> callback) {
        RpcCallback<LeaveChannelRspModel, LeaveChannelRspObject> rpcCallback = new RpcCallback<LeaveChannelRspModel, LeaveChannelRspObject>(callback) {
            @Override
            public final LeaveChannelRspObject convertDo(LeaveChannelRspModel rpcDo) {
                return LeaveChannelRspObject.fromIdl(rpcDo);
            }
        };
        ServiceLocator.getService(LiveEvenWheatService.class).leaveChannel(param, rpcCallback);
    }

    /**
     * call and cancelCall, like applyForWheat and cancelApplyForWheat, are separate requests. This
     * class keeps no record of what is pending, so a cancel is sent as given even if nothing was
     * started.
     */
    static void call(CallReqModel param, Callback<CallRspObject> callback) {
        RpcCallback<CallRspModel, CallRspObject> rpcCallback = new RpcCallback<CallRspModel, CallRspObject>(callback) {
            @Override
            public final CallRspObject convertDo(CallRspModel rpcDo) {
                return CallRspObject.fromIdl(rpcDo);
            }
        };
        ServiceLocator.getService(LiveEvenWheatService.class).call(param, rpcCallback);
    }

    static void cancelCall(CancelCallReqModel param, Callback<CancelCallRspObject> callback) {
        RpcCallback<CancelCallRspModel, CancelCallRspObject> rpcCallback = new RpcCallback<CancelCallRspModel, CancelCallRspObject>(callback) {
            @Override
            public final CancelCallRspObject convertDo(CancelCallRspModel rpcDo) {
                return CancelCallRspObject.fromIdl(rpcDo);
            }
        };
        ServiceLocator.getService(LiveEvenWheatService.class).cancelCall(param, rpcCallback);
    }

    static void callAnswer(CallAnswerReqModel param, Callback<CallAnswerRspObject> callback) {
        RpcCallback<CallAnswerRspModel, CallAnswerRspObject> rpcCallback = new RpcCallback<CallAnswerRspModel, CallAnswerRspObject>(callback) {
            @Override
            public final CallAnswerRspObject convertDo(CallAnswerRspModel rpcDo) {
                return CallAnswerRspObject.fromIdl(rpcDo);
            }
        };
        ServiceLocator.getService(LiveEvenWheatService.class).callAnswer(param, rpcCallback);
    }

    /**
     * kick forwards the KickReqModel unchanged; the converted KickRspObject is whatever fromIdl
     * builds from the server's reply.
     */
    static void kick(KickReqModel param, Callback<KickRspObject> callback) {
        RpcCallback<KickRspModel, KickRspObject> rpcCallback = new RpcCallback<KickRspModel, KickRspObject>(callback) {
            @Override
            public final KickRspObject convertDo(KickRspModel rpcDo) {
                return KickRspObject.fromIdl(rpcDo);
            }
        };
        ServiceLocator.getService(LiveEvenWheatService.class).kick(param, rpcCallback);
    }

    /**
     * This report goes to LiveEvenWheatService and has nothing to do with the StatisticsReporter
     * failure counting used elsewhere in this class.
     */
    static void report(ReportReqModel param, Callback<ReportRspObject> callback) {
        RpcCallback<ReportRspModel, ReportRspObject> rpcCallback = new RpcCallback<ReportRspModel, ReportRspObject>(callback) {
            @Override
            public final ReportRspObject convertDo(ReportRspModel rpcDo) {
                return ReportRspObject.fromIdl(rpcDo);
            }
        };
        ServiceLocator.getService(LiveEvenWheatService.class).report(param, rpcCallback);
    }

    static void applyForWheat(ApplyForWheatReqModel param, Callback<ApplyForWheatRspObject> callback) {
        RpcCallback<ApplyForWheatRspModel, ApplyForWheatRspObject> rpcCallback = new RpcCallback<ApplyForWheatRspModel, ApplyForWheatRspObject>(callback) {
            @Override
            public final ApplyForWheatRspObject convertDo(ApplyForWheatRspModel rpcDo) {
                return ApplyForWheatRspObject.fromIdl(rpcDo);
            }
        };
        ServiceLocator.getService(LiveEvenWheatService.class).applyForWheat(param, rpcCallback);
    }

    static void cancelApplyForWheat(CancelApplyWheatReqModel param, Callback<CancelApplyWheatRspObject> callback) {
        RpcCallback<CancelApplyWheatRspModel, CancelApplyWheatRspObject> rpcCallback = new RpcCallback<CancelApplyWheatRspModel, CancelApplyWheatRspObject>(callback) {
            @Override
            public final CancelApplyWheatRspObject convertDo(CancelApplyWheatRspModel rpcDo) {
                return CancelApplyWheatRspObject.fromIdl(rpcDo);
            }
        };
        ServiceLocator.getService(LiveEvenWheatService.class).cancelApplyForWheat(param, rpcCallback);
    }

    /**
     * Listing the users who applied uses the same request-object and fromIdl pattern; paging, if
     * any, lives in the request and response models.
     */
    static void listApplyWheatUser(ListApplyWheatUserReqModel param, Callback<ListApplyWheatUserRspObject> callback) {
        RpcCallback<ListApplyWheatUserRspModel, ListApplyWheatUserRspObject> rpcCallback = new RpcCallback<ListApplyWheatUserRspModel, ListApplyWheatUserRspObject>(callback) {
            @Override
            public final ListApplyWheatUserRspObject convertDo(ListApplyWheatUserRspModel rpcDo) {
                return ListApplyWheatUserRspObject.fromIdl(rpcDo);
            }
        };
        ServiceLocator.getService(LiveEvenWheatService.class).listApplyWheatUser(param, rpcCallback);
    }

    /**
     * Room entry and exit hand the server model straight through, so callers work with
     * EnterRoomRspModel and LeaveRoomRspModel directly.
     */
    static void enterRoom(EnterRoomReqModel param, Callback<EnterRoomRspModel> callback) {
        RpcCallback<EnterRoomRspModel, EnterRoomRspModel> rpcCallback = new RpcCallback<EnterRoomRspModel, EnterRoomRspModel>(callback) {
            @Override
            public final EnterRoomRspModel convertDo(EnterRoomRspModel rpcDo) {
                return rpcDo;
            }
        };
        // LiveRoomService is used only by enterRoom and leaveRoom in this class.
        ServiceLocator.getService(LiveRoomService.class).enterRoom(param, rpcCallback);
    }

    static void leaveRoom(LeaveRoomReqModel param, Callback<LeaveRoomRspModel> callback) {
        RpcCallback<LeaveRoomRspModel, LeaveRoomRspModel> rpcCallback = new RpcCallback<LeaveRoomRspModel, LeaveRoomRspModel>(callback) {
            @Override
            public final LeaveRoomRspModel convertDo(LeaveRoomRspModel rpcDo) {
                return rpcDo;
            }
        };
        ServiceLocator.getService(LiveRoomService.class).leaveRoom(param, rpcCallback);
    }

    /**
     * This overload takes a ShareToReqModel and goes to LiveStreamService. The
     * ShareLiveRecordReqModel overload below goes to LiveRecordService, and Java picks between
     * them by the argument types at compile time.
     */
    static void shareTo(ShareToReqModel param, Callback<ShareToRspModel> callback) {
        RpcCallback<ShareToRspModel, ShareToRspModel> rpcCallback = new RpcCallback<ShareToRspModel, ShareToRspModel>(callback) {
            @Override
            public final ShareToRspModel convertDo(ShareToRspModel rpcDo) {
                return rpcDo;
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        ServiceLocator.getService(LiveStreamService.class).shareTo(param, rpcCallback);
    }

    /**
     * The server model is passed through unchanged, and failures are counted as in shareTo.
     */
    static void listSharedCids(ListSharedCidsReqModel param, Callback<ListSharedCidsRspModel> callback) {
        RpcCallback<ListSharedCidsRspModel, ListSharedCidsRspModel> rpcCallback = new RpcCallback<ListSharedCidsRspModel, ListSharedCidsRspModel>(callback) {
            @Override
            public final ListSharedCidsRspModel convertDo(ListSharedCidsRspModel rpcDo) {
                return rpcDo;
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        ServiceLocator.getService(LiveStreamService.class).listSharedCids(param, rpcCallback);
    }

    /**
     * Same name as the shareTo above, but it shares a recorded live through LiveRecordService and
     * returns ShareLiveRecordRspModel unchanged.
     */
    static void shareTo(ShareLiveRecordReqModel param, Callback<ShareLiveRecordRspModel> callback) {
        RpcCallback<ShareLiveRecordRspModel, ShareLiveRecordRspModel> rpcCallback = new RpcCallback<ShareLiveRecordRspModel, ShareLiveRecordRspModel>(callback) {
            @Override
            public final ShareLiveRecordRspModel convertDo(ShareLiveRecordRspModel rpcDo) {
                return rpcDo;
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        ServiceLocator.getService(LiveRecordService.class).shareTo(param, rpcCallback);
    }

    /**
     * groupLiveAuth is sent as a string exactly as given. No payload comes back, and failures are
     * not counted here.
     */
    static void setGroupLiveSwitch(String cid, String groupLiveAuth, Callback<Void> callback) {
        RpcCallback<Void, Void> rpcCallback = new RpcCallback<Void, Void>(callback) {
            @Override
            public final Void convertDo(Void rpcDo) {
                return null;
            }
        };
        ServiceLocator.getService(LiveStreamService.class).setGroupLiveSwitch(cid, groupLiveAuth, rpcCallback);
    }

    /**
     * publicType is forwarded unchecked. The response is converted with fromLiveInfoModel, the
     * same kind of object that getPublicTypeInfo reads.
     */
    static void updatePublicType(String cid, String liveUuid, int publicType, Callback<LiveInfoObject> callback) {
        RpcCallback<LiveInfoModel, LiveInfoObject> rpcCallback = new RpcCallback<LiveInfoModel, LiveInfoObject>(callback) {
            @Override
            public final LiveInfoObject convertDo(LiveInfoModel rpcDo) {
                return ConvertUtils.fromLiveInfoModel(rpcDo);
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        ServiceLocator.getService(LiveRecordService.class).updatePublicType(cid, liveUuid, publicType, rpcCallback);
    }

    /**
     * The read counterpart of updatePublicType; both go to LiveRecordService and both count
     * failures.
     */
    static void getPublicTypeInfo(String cid, String liveUuid, Callback<LiveInfoObject> callback) {
        RpcCallback<LiveInfoModel, LiveInfoObject> rpcCallback = new RpcCallback<LiveInfoModel, LiveInfoObject>(callback) {
            @Override
            public final LiveInfoObject convertDo(LiveInfoModel rpcDo) {
                return ConvertUtils.fromLiveInfoModel(rpcDo);
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        ServiceLocator.getService(LiveRecordService.class).getPublicTypeInfo(cid, liveUuid, rpcCallback);
    }

    /**
     * The new title is sent as given, with no empty or length check here.
     */
    static void renameLiveRecord(String cid, String liveUuid, String newTitle, Callback<Void> callback) {
        RpcCallback<Void, Void> rpcCallback = new RpcCallback<Void, Void>(callback) {
            @Override
            public final Void convertDo(Void rpcDo) {
                return null;
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        ServiceLocator.getService(LiveRecordService.class).renameLiveRecord(cid, liveUuid, newTitle, rpcCallback);
    }

    /**
     * pageNum and pageSize go straight to the service with no range check, so a zero or negative
     * value is not caught locally.
     */
    static void getLiveRecordsStartByMe(int pageNum, int pageSize, Callback<ListLiveRecordsRspObject> callback) {
        RpcCallback<ListLiveRecordsRspModel, ListLiveRecordsRspObject> rpcCallback = new RpcCallback<ListLiveRecordsRspModel, ListLiveRecordsRspObject>(callback) {
            @Override
            public final ListLiveRecordsRspObject convertDo(ListLiveRecordsRspModel rpcDo) {
                return ConvertUtils.fromListLiveRecordsRspModel(rpcDo);
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        ServiceLocator.getService(LiveRecordService.class).getLiveRecordsStartByMe(pageNum, pageSize, rpcCallback);
    }

    /**
     * searchType, pageNum and pageSize are forwarded unchecked, and the results are converted by
     * the same listing converter as listLiveRecords.
     */
    static void getLiveRecordsAroundMe(int searchType, int pageNum, int pageSize, Callback<ListLiveRecordsRspObject> callback) {
        RpcCallback<ListLiveRecordsRspModel, ListLiveRecordsRspObject> rpcCallback = new RpcCallback<ListLiveRecordsRspModel, ListLiveRecordsRspObject>(callback) {
            @Override
            public final ListLiveRecordsRspObject convertDo(ListLiveRecordsRspModel rpcDo) {
                return ConvertUtils.fromListLiveRecordsRspModel(rpcDo);
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        ServiceLocator.getService(LiveRecordService.class).getLiveRecordsAroundMe(searchType, pageNum, pageSize, rpcCallback);
    }

    /**
     * Like getLiveStatistics, but it calls getRealTimeLiveStatistics and counts failures through
     * StatisticsReporter.
     */
    static void getRealTimeLiveStatistics(String cid, String liveUuid, Callback<LiveStatisticsObject> callback) {
        RpcCallback<LiveStatistics, LiveStatisticsObject> rpcCallback = new RpcCallback<LiveStatistics, LiveStatisticsObject>(callback) {
            @Override
            public final LiveStatisticsObject convertDo(LiveStatistics rpcDo) {
                return ConvertUtils.fromLiveStatistics(rpcDo);
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        ServiceLocator.getService(LiveStatisticsService.class).getRealTimeLiveStatistics(cid, liveUuid, rpcCallback);
    }

    /**
     * The comment text is forwarded as given. The Void result maps to null, so the caller learns
     * only success or failure.
     */
    static void commentRecord(String cid, String liveUuid, String comment, Callback<Void> callback) {
        RpcCallback<Void, Void> rpcCallback = new RpcCallback<Void, Void>(callback) {
            @Override
            public final Void convertDo(Void rpcDo) {
                return null;
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        ServiceLocator.getService(LiveRecordService.class).commentRecord(cid, liveUuid, comment, rpcCallback);
    }

    /**
     * V1 and V2 take the same RecommendRecordReq; they differ only in the response type and its
     * fromIdl converter.
     */
    static void getRecommendRecords(RecommendRecordReq param, Callback<RecommendRecordRspObject> callback) {
        RpcCallback<RecommendRecordRsp, RecommendRecordRspObject> rpcCallback = new RpcCallback<RecommendRecordRsp, RecommendRecordRspObject>(callback) {
            @Override
            public final RecommendRecordRspObject convertDo(RecommendRecordRsp rpcDo) {
                return RecommendRecordRspObject.fromIdl(rpcDo);
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        ServiceLocator.getService(LiveRecordService.class).getRecommendRecords(param, rpcCallback);
    }

    static void getRecommendRecordsV2(RecommendRecordReq param, Callback<RecommendRecordRspV2Object> callback) {
        RpcCallback<RecommendRecordRspV2, RecommendRecordRspV2Object> rpcCallback = new RpcCallback<RecommendRecordRspV2, RecommendRecordRspV2Object>(callback) {
            @Override
            public final RecommendRecordRspV2Object convertDo(RecommendRecordRspV2 rpcDo) {
                return RecommendRecordRspV2Object.fromIdl(rpcDo);
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        ServiceLocator.getService(LiveRecordService.class).getRecommendRecordsV2(param, rpcCallback);
    }

    /**
     * The only helper with no request argument. The server's reply is converted by
     * fromLiveDynamicMsgModel.
     */
    static void getDynamicMsgUnreadCount(Callback<LiveDynamicMsgObject> callback) {
        RpcCallback<LiveDynamicMsgModel, LiveDynamicMsgObject> rpcCallback = new RpcCallback<LiveDynamicMsgModel, LiveDynamicMsgObject>(callback) {
            @Override
            public final LiveDynamicMsgObject convertDo(LiveDynamicMsgModel rpcDo) {
                return ConvertUtils.fromLiveDynamicMsgModel(rpcDo);
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        ServiceLocator.getService(LiveEntryService.class).getDynamicMsgUnreadCount(rpcCallback);
    }

    /**
     * readCount is sent as given, and the response is converted into the same LiveDynamicMsgObject
     * type that getDynamicMsgUnreadCount delivers.
     */
    static void setDynamicMsgReadCount(int readCount, Callback<LiveDynamicMsgObject> callback) {
        RpcCallback<LiveDynamicMsgModel, LiveDynamicMsgObject> rpcCallback = new RpcCallback<LiveDynamicMsgModel, LiveDynamicMsgObject>(callback) {
            @Override
            public final LiveDynamicMsgObject convertDo(LiveDynamicMsgModel rpcDo) {
                return ConvertUtils.fromLiveDynamicMsgModel(rpcDo);
            }
            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, "");
            }
        };
        ServiceLocator.getService(LiveEntryService.class).setDynamicMsgReadCount(readCount, rpcCallback);
    }

    /**
     * startOpenLive and stopOpenLive target LiveOpenService rather than LiveStreamService and
     * identify the live by corpId and liveUuid. They are the only helpers that pass the error
     * reason to StatisticsReporter instead of an empty string.
     */
    static void startOpenLive(String corpId, String liveUuid, Callback<Void> listener) {
        RpcCallback<Void, Void> callback = new RpcCallback<Void, Void>(listener) {
            @Override
            public final Void convertDo(Void aVoid) {
                // Returning aVoid is the same as returning null, since a Void reference can only
                // be null.
                return aVoid;
            }

            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, reason);
            }
        };
        // LiveOpenService.startLive is a different method from LiveStreamService.startLive used by
        // the startLive helper above; the two take different arguments.
        ServiceLocator.getService(LiveOpenService.class).startLive(corpId, liveUuid, callback);
    }

    static void stopOpenLive(String corpId, String liveUuid, Callback<Void> listener) {
        RpcCallback<Void, Void> callback = new RpcCallback<Void, Void>(listener) {
            @Override
            public final Void convertDo(Void aVoid) {
                return aVoid;
            }

            @Override
            public final void onException(String code, String reason) {
                super.onException(code, reason);
                StatisticsReporter.commitRateFail(getUrl(), code, reason);
            }
        };
        ServiceLocator.getService(LiveOpenService.class).stopLive(corpId, liveUuid, callback);
    }

    /**
     * The Boolean result is passed through unchanged; there is no mapping from null to false here.
     */
    static void checkPermission(String corpId, String liveUuid, Callback<Boolean> listener) {
        RpcCallback<Boolean, Boolean> callback = new RpcCallback<Boolean, Boolean>(listener) {
            @Override
            public final Boolean convertDo(Boolean result) {
                return result;
            }
        };
        ServiceLocator.getService(LiveOpenService.class).checkPermission(corpId, liveUuid, callback);
    }

    /**
     * Converted by ConvertUtils.fromOpenLiveDetailModel. Unlike startOpenLive and stopOpenLive,
     * failures are not counted.
     */
    static void getOpenLiveDetail(String corpId, String liveUuid, Callback<OpenLiveDetailObject> listener) {
        RpcCallback<OpenLiveDetailModel, OpenLiveDetailObject> callback = new RpcCallback<OpenLiveDetailModel, OpenLiveDetailObject>(listener) {
            @Override
            public final OpenLiveDetailObject convertDo(OpenLiveDetailModel model) {
                return ConvertUtils.fromOpenLiveDetailModel(model);
            }
        };
        ServiceLocator.getService(LiveOpenService.class).getLiveDetail(corpId, liveUuid, callback);
    }

    // Without a callback the request counts as invalid and is not sent.
    private static<T, R> boolean isParamsInvalid(T param, Callback<R> callback) {
        // Starting as true means a null callback leads straight to an invalid result without
        // looking at param, which is why such requests are dropped with no report.
        boolean isInvalid = true;
        if (callback != null) {
            // With a callback present, the result depends only on param: null gives true, and
            // anything else gives false.
            isInvalid = param == null;
            if (isInvalid) {
                // For example, createLive(null, cb) reports ("0", "invalid param") to cb and
                // returns true, so nothing is sent. createLive(p, null) returns true with no
                // report, and createLive(p, cb) returns false and the request goes out.
                callback.onException("0", "invalid param");
            }
        }
        return isInvalid;
    }
}
