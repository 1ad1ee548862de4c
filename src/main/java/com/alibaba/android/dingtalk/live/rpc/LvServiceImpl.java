/*
 * Implements LvService as one shared instance that hands each live-streaming request to the
 * matching static LvRpc method. Every public method builds an anonymous ExecutableTask subclass
 * with the caller's Callback, the flag false and the single shared mExecutor, then calls start().
 * The actual work sits in the onExecuteRpc override. There, arguments captured from the enclosing
 * method are either passed straight through or first turned into IDL request models by a toIdl
 * method, ConvertUtils, or field-by-field copying. None of these methods returns a value, so
 * results reach the caller only through callbacks; sendUnwatchDing alone adapts an
 * ApiEventListener into such a Callback.
 */
package com.alibaba.android.dingtalk.live.rpc;

import com.alibaba.android.dingtalk.live.idl.models.AnchorModel;
import com.alibaba.android.dingtalk.live.idl.models.ApplyForWheatReqModel;
import com.alibaba.android.dingtalk.live.idl.models.CancelApplyWheatReqModel;
import com.alibaba.android.dingtalk.live.idl.models.CheckLivePermissionReq;
import com.alibaba.android.dingtalk.live.idl.models.ContinueTimingReq;
import com.alibaba.android.dingtalk.live.idl.models.CreateLiveReqModel;
import com.alibaba.android.dingtalk.live.idl.models.CreateLiveRspModel;
import com.alibaba.android.dingtalk.live.idl.models.EndTimingV2Req;
import com.alibaba.android.dingtalk.live.idl.models.EnterRoomReqModel;
import com.alibaba.android.dingtalk.live.idl.models.EnterRoomRspModel;
import com.alibaba.android.dingtalk.live.idl.models.GetLiveConfigReqModel;
import com.alibaba.android.dingtalk.live.idl.models.GetLiveConfigRspModel;
import com.alibaba.android.dingtalk.live.idl.models.GetLiveInfoReqModel;
import com.alibaba.android.dingtalk.live.idl.models.GetLiveInfoRspModel;
import com.alibaba.android.dingtalk.live.idl.models.LeaveRoomReqModel;
import com.alibaba.android.dingtalk.live.idl.models.LeaveRoomRspModel;
import com.alibaba.android.dingtalk.live.idl.models.ListAnchorReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListApplyWheatUserReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListLiveViewersReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListSharedCidsReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListSharedCidsRspModel;
import com.alibaba.android.dingtalk.live.idl.models.PublishLiveReqModel;
import com.alibaba.android.dingtalk.live.idl.models.PublishLiveRspModel;
import com.alibaba.android.dingtalk.live.idl.models.RecommendRecordReq;
import com.alibaba.android.dingtalk.live.idl.models.ShareLiveRecordReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ShareLiveRecordRspModel;
import com.alibaba.android.dingtalk.live.idl.models.ShareToReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ShareToRspModel;
import com.alibaba.android.dingtalk.live.idl.models.StartTimingV2Req;
import com.alibaba.android.dingtalk.live.idl.models.UnwatchDingReqModel;
import com.alibaba.android.dingtalk.live.rpc.model.AnchorObject;
import com.alibaba.android.dingtalk.live.rpc.model.ApplyForWheatRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.CallAnswerReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.CallAnswerRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.CallReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.CallRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.CancelApplyWheatRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.CancelCallReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.CancelCallRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.CheckLivePermissionRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.ContinueTimingRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.EndTimingV2RspObject;
import com.alibaba.android.dingtalk.live.rpc.model.GetLiveConfigRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.GetLiveInfoRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.JoinChannelReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.JoinChannelRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.JoinGroupReqModel;
import com.alibaba.android.dingtalk.live.rpc.model.JoinGroupRspModel;
import com.alibaba.android.dingtalk.live.rpc.model.KickReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.KickRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.LeaveChannelReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.LeaveChannelRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.ListAnchorReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.ListAnchorRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.ListApplyWheatUserRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.LiveDetailObject;
import com.alibaba.android.dingtalk.live.rpc.model.MTopReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.RecommendRecordRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.RecommendRecordRspV2Object;
import com.alibaba.android.dingtalk.live.rpc.model.ReportReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.ReportRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.StartLiveReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.StartLiveRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.StartTimingV2RspObject;
import com.alibaba.android.dingtalk.live.rpc.model.StopLiveReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.StopLiveRspObject;
import com.alibaba.android.dingtalk.live.rpc.util.ConvertUtils;
import com.alibaba.android.dingtalk.livebase.model.ListLiveRecordsReqObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveRecordsRspObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveViewersReqObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveViewersRspObject;
import com.alibaba.android.dingtalk.livebase.model.LiveDynamicMsgObject;
import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.android.dingtalk.livebase.model.LiveStatisticsObject;
import com.alibaba.android.dingtalk.livebase.model.OpenLiveDetailObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKExecutor;

import java.util.List;

import unnamed.ExecutableTask;
import unnamed.GroupExecutor;

/**
 * liveservice 接口的实现
 */
public class LvServiceImpl implements LvService {

    /**
     * Holds the single instance. It is volatile so that a thread seeing a non-null reference in
     * the unlocked first check of getInstance also sees every write made by the constructor,
     * including the assignment of mExecutor.
     */
    private static volatile LvServiceImpl sInstance;

    /**
     * Shared by every ExecutableTask started in this class. Because the constructor runs only
     * once, all requests, whatever their kind, are handed this same executor reference.
     */
    private WKExecutor mExecutor;

    /**
     * Private, so getInstance is the only way to get an instance, which keeps one mExecutor for
     * all requests made through LvService.
     */
    private LvServiceImpl() {
        mExecutor = new GroupExecutor(2);
    }

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists. The
     * inner test stops a second thread, which also saw null and then waited on the lock, from
     * building another instance. Callers get the LvService interface type, not LvServiceImpl.
     */
    public static LvService getInstance() {
        if (sInstance == null) {
            synchronized (LvServiceImpl.class) {
                if (sInstance == null) {
                    sInstance = new LvServiceImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * The request object is passed on unchanged, and the Callback is typed String, so the reply
     * reaches the caller as a String rather than as a model object.
     */
    @Override
    public void mtop(final MTopReqObject req, final Callback<String> callback) {
        // The pattern every method below repeats: the first type argument (Void here) is the type
        // of onExecuteRpc's first parameter, and the second must match the Callback's result type.
        // The anonymous subclass captures req and callback, which is why both are declared final.
        new ExecutableTask<Void, String>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<String> callback) {
                // Inside onExecuteRpc the parameter named callback shadows the outer one, so LvRpc
                // receives the Callback that ExecutableTask passes in, not the caller's object
                // directly.
                LvRpc.mtop(req, callback);
            }
        }.start();
    }

    /**
     * Takes only a conversation id and answers with a LiveInfoObject; checkLivePermissionV2 below
     * takes a full request model and answers with a different response type.
     */
    @Override
    public void checkLivePermission(final String cid, final Callback<LiveInfoObject> callback) {
        new ExecutableTask<Void, LiveInfoObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<LiveInfoObject> callback) {
                LvRpc.checkLivePermission(cid, callback);
            }
        }.start();
    }

    @Override
    public void checkLivePermissionV2(final CheckLivePermissionReq req, final Callback<CheckLivePermissionRspObject> callback) {
        new ExecutableTask<Void, CheckLivePermissionRspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<CheckLivePermissionRspObject> callback) {
                LvRpc.checkLivePermissionV2(req, callback);
            }
        }.start();
    }

    /**
     * The app-side request object is turned into its IDL form by StartLiveReqObject.toIdl before
     * LvRpc sees it.
     */
    @Override
    public void startLive(final StartLiveReqObject req, final Callback<StartLiveRspObject> callback) {
        new ExecutableTask<Void, StartLiveRspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<StartLiveRspObject> callback) {
                // The conversion runs inside onExecuteRpc, not in startLive itself, so it reads
                // req as it stands whenever the task invokes this method.
                LvRpc.startLive(StartLiveReqObject.toIdl(req), callback);
            }
        }.start();
    }

    @Override
    public void publishLive(final PublishLiveReqModel req, final Callback<PublishLiveRspModel> callback) {
        new ExecutableTask<Void, PublishLiveRspModel>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<PublishLiveRspModel> listener) {
                // The onExecuteRpc parameter here is named listener, so nothing shadows the outer
                // callback, and the caller's own Callback goes to LvRpc.publishLive. The same
                // holds for createLive, getLiveAuthInfo, joinGroup and setViewerShareType.
                LvRpc.publishLive(req, callback);
            }
        }.start();
    }

    /**
     * Mirrors startLive: the app-side StopLiveReqObject becomes its IDL form through toIdl inside
     * the task, and LvRpc answers with a StopLiveRspObject.
     */
    @Override
    public void stopLive(final StopLiveReqObject req, final Callback<StopLiveRspObject> callback) {
        new ExecutableTask<Void, StopLiveRspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<StopLiveRspObject> callback) {
                LvRpc.stopLive(StopLiveReqObject.toIdl(req), callback);
            }
        }.start();
    }

    /**
     * Both identifiers are forwarded exactly as given, with no null or empty check in this class.
     */
    @Override
    public void getLiveDetail(final String cid, final String uuid, final Callback<LiveDetailObject> callback) {
        new ExecutableTask<Void, LiveDetailObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<LiveDetailObject> callback) {
                LvRpc.getLiveDetail(cid, uuid, callback);
            }
        }.start();
    }

    @Override
    public void addAnchors(final String cid, final List<AnchorObject> anchors, final Callback<List<AnchorObject>> callback) {
        new ExecutableTask<Void, List<AnchorObject>>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<List<AnchorObject>> callback) {
                // The list is converted inside the task, so the IDL list reflects the anchors list
                // as it is at that moment. The callback still receives AnchorObject values, not
                // AnchorModel.
                List<AnchorModel> idl = AnchorObject.toIdl(anchors);
                LvRpc.addAnchors(cid, idl, callback);
            }
        }.start();
    }

    /**
     * Anchors are removed by id alone. The Callback is typed Void, so success carries no data and
     * only whether onSuccess or onException fires matters.
     */
    @Override
    public void delAnchors(final String cid, final List<Long> anchorIds, final Callback<Void> callback) {
        new ExecutableTask<Void, Void>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<Void> callback) {
                LvRpc.delAnchors(cid, anchorIds, callback);
            }
        }.start();
    }

    @Override
    public void listAnchors(final ListAnchorReqObject req, final Callback<ListAnchorRspObject> callback) {
        new ExecutableTask<Void, ListAnchorRspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<ListAnchorRspObject> callback) {
                // A fresh model is built on each execution, and only cid, index and count are
                // copied from req. When req is null, the request goes out with
                // ListAnchorReqModel's default field values instead of failing here.
                ListAnchorReqModel reqModel = new ListAnchorReqModel();
                if (req != null) {
                    reqModel.cid = req.cid;
                    reqModel.index = req.index;
                    reqModel.count = req.count;
                }
                LvRpc.listAnchors(reqModel, callback);
            }
        }.start();
    }

    @Override
    public void listLiveRecords(final ListLiveRecordsReqObject req, final Callback<ListLiveRecordsRspObject> callback) {
        new ExecutableTask<Void, ListLiveRecordsRspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<ListLiveRecordsRspObject> callback) {
                // ConvertUtils maps the livebase request type onto the IDL model that LvRpc
                // expects; the conversion happens inside the task like the toIdl calls.
                LvRpc.listLiveRecords(ConvertUtils.toListLiveRecordsReqModel(req), callback);
            }
        }.start();
    }

    @Override
    public void getLiveStatistics(final String cid, final String liveUuid, final Callback<LiveStatisticsObject> callback) {
        // Same arguments as getRealTimeLiveStatistics further down; the two differ only in which
        // LvRpc method they call.
        new ExecutableTask<Void, LiveStatisticsObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<LiveStatisticsObject> callback) {
                LvRpc.getLiveStatistics(cid, liveUuid, callback);
            }
        }.start();
    }

    /**
     * One conversation id with a list of record ids, so several records in the same conversation
     * can be deleted in one request.
     */
    @Override
    public void delLiveRecord(final String cid, final List<String> liveUuids, final Callback<Void> callback) {
        new ExecutableTask<Void, Void>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<Void> callback) {
                LvRpc.delLiveRecord(cid, liveUuids, callback);
            }
        }.start();
    }

    /**
     * Returns a LiveInfoObject for one record, identified by the same cid and liveUuid pair used
     * by the other record methods.
     */
    @Override
    public void getLiveRecord(final String cid, final String liveUuid, final Callback<LiveInfoObject> callback) {
        new ExecutableTask<Void, LiveInfoObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<LiveInfoObject> callback) {
                LvRpc.getLiveRecord(cid, liveUuid, callback);
            }
        }.start();
    }

    @Override
    public void listLiveViewers(final ListLiveViewersReqObject req, final Callback<ListLiveViewersRspObject> callback) {
        new ExecutableTask<Void, ListLiveViewersRspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<ListLiveViewersRspObject> callback) {
                // req must not be null, since req.anchorId is read directly on the next line. The
                // anchor id travels as its own LvRpc argument beside the converted model.
                ListLiveViewersReqModel reqModel = ConvertUtils.toListLiveViewersReqModel(req);
                LvRpc.listLiveViewers(req.anchorId, reqModel, callback);
            }
        }.start();
    }

    @Override
    public void listLiveViewersV2(final ListLiveViewersReqObject req, final Callback<ListLiveViewersRspObject> callback) {
        new ExecutableTask<Void, ListLiveViewersRspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<ListLiveViewersRspObject> callback) {
                ListLiveViewersReqModel reqModel = ConvertUtils.toListLiveViewersReqModel(req);
                // Same conversion and anchor id handling as listLiveViewers; only the LvRpc method
                // called differs.
                LvRpc.listLiveViewersV2(req.anchorId, reqModel, callback);
            }
        }.start();
    }

    /**
     * startTimingV2, continueTiming and endTimingV2 forward their IDL requests unchanged. No
     * ordering among the three is checked in this class.
     */
    @Override
    public void startTimingV2(final StartTimingV2Req req, final Callback<StartTimingV2RspObject> callback) {
        new ExecutableTask<Void, StartTimingV2RspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<StartTimingV2RspObject> callback) {
                LvRpc.startTimingV2(req, callback);
            }
        }.start();
    }

    @Override
    public void continueTiming(final ContinueTimingReq req, final Callback<ContinueTimingRspObject> callback) {
        new ExecutableTask<Void, ContinueTimingRspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<ContinueTimingRspObject> callback) {
                LvRpc.continueTiming(req, callback);
            }
        }.start();
    }

    @Override
    public void endTimingV2(final EndTimingV2Req req, final Callback<EndTimingV2RspObject> callback) {
        new ExecutableTask<Void, EndTimingV2RspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<EndTimingV2RspObject> callback) {
                LvRpc.endTimingV2(req, callback);
            }
        }.start();
    }

    /**
     * The channel methods, call, cancelCall, callAnswer, kick and report all follow one shape: the
     * app-side request object is converted by its own static toIdl inside the task, and LvRpc
     * answers with the matching app-side response object.
     */
    @Override
    public void joinChannel(final JoinChannelReqObject req, final Callback<JoinChannelRspObject> callback) {
        new ExecutableTask<Void, JoinChannelRspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<JoinChannelRspObject> callback) {
                LvRpc.joinChannel(JoinChannelReqObject.toIdl(req), callback);
            }
        }.start();
    }

    @Override
    public void leaveChannel(final LeaveChannelReqObject req, final Callback<LeaveChannelRspObject> callback) {
        new ExecutableTask<Void, LeaveChannelRspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<LeaveChannelRspObject> callback) {
                LvRpc.leaveChannel(LeaveChannelReqObject.toIdl(req), callback);
            }
        }.start();
    }

    @Override
    public void call(final CallReqObject req, final Callback<CallRspObject> callback) {
        new ExecutableTask<Void, CallRspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<CallRspObject> callback) {
                // As with startLive, toIdl reads req when onExecuteRpc runs, so later changes to
                // req before that point are carried into the IDL request.
                LvRpc.call(CallReqObject.toIdl(req), callback);
            }
        }.start();
    }

    @Override
    public void cancelCall(final CancelCallReqObject req, final Callback<CancelCallRspObject> callback) {
        new ExecutableTask<Void, CancelCallRspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<CancelCallRspObject> callback) {
                LvRpc.cancelCall(CancelCallReqObject.toIdl(req), callback);
            }
        }.start();
    }

    @Override
    public void callAnswer(final CallAnswerReqObject req, final Callback<CallAnswerRspObject> callback) {
        new ExecutableTask<Void, CallAnswerRspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<CallAnswerRspObject> callback) {
                LvRpc.callAnswer(CallAnswerReqObject.toIdl(req), callback);
            }
        }.start();
    }

    @Override
    public void kick(final KickReqObject req, final Callback<KickRspObject> callback) {
        new ExecutableTask<Void, KickRspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<KickRspObject> callback) {
                LvRpc.kick(KickReqObject.toIdl(req), callback);
            }
        }.start();
    }

    @Override
    public void report(final ReportReqObject req, final Callback<ReportRspObject> callback) {
        new ExecutableTask<Void, ReportRspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, final Callback<ReportRspObject> callback) {
                LvRpc.report(ReportReqObject.toIdl(req), callback);
            }
        }.start();
    }

    /**
     * Unlike earlier methods, this override's callback parameter is not final. That works because
     * it is only passed on and never captured by a further inner class.
     */
    @Override
    public void applyForWheat(final ApplyForWheatReqModel model, final Callback<ApplyForWheatRspObject> callback) {
        new ExecutableTask<Void, ApplyForWheatRspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<ApplyForWheatRspObject> callback) {
                // The IDL model arrives ready-made from the caller, so it goes to LvRpc without
                // conversion, while the response type is an app-side object.
                LvRpc.applyForWheat(model, callback);
            }
        }.start();
    }

    @Override
    public void cancelApplyForWheat(final CancelApplyWheatReqModel model, final Callback<CancelApplyWheatRspObject> callback) {
        new ExecutableTask<Void, CancelApplyWheatRspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<CancelApplyWheatRspObject> callback) {
                LvRpc.cancelApplyForWheat(model, callback);
            }
        }.start();
    }

    /**
     * Lists users who have applied, using a request model passed through unchanged, like
     * applyForWheat and cancelApplyForWheat.
     */
    @Override
    public void listApplyWheatUser(final ListApplyWheatUserReqModel model, final Callback<ListApplyWheatUserRspObject> callback) {
        new ExecutableTask<Void, ListApplyWheatUserRspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<ListApplyWheatUserRspObject> callback) {
                LvRpc.listApplyWheatUser(model, callback);
            }
        }.start();
    }

    /**
     * enterRoom and leaveRoom take and return IDL models directly, so no conversion step exists on
     * either side.
     */
    @Override
    public void enterRoom(final EnterRoomReqModel req, final Callback<EnterRoomRspModel> callback) {
        new ExecutableTask<Void, EnterRoomRspModel>(callback, false, mExecutor) {

            @Override
            public void onExecuteRpc(Void aVoid, Callback<EnterRoomRspModel> callback) {
                LvRpc.enterRoom(req, callback);
            }
        }.start();
    }

    @Override
    public void leaveRoom(final LeaveRoomReqModel req, final Callback<LeaveRoomRspModel> callback) {
        new ExecutableTask<Void, LeaveRoomRspModel>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<LeaveRoomRspModel> callback) {
                LvRpc.leaveRoom(req, callback);
            }
        }.start();
    }

    /**
     * shareTo is overloaded. This version takes a ShareToReqModel, the one below takes a
     * ShareLiveRecordReqModel, and Java picks the overload by the argument's static type at
     * compile time.
     */
    @Override
    public void shareTo(final ShareToReqModel req, final Callback<ShareToRspModel> callback) {
        new ExecutableTask<Void, ShareToRspModel>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<ShareToRspModel> callback) {
                // The static type of req here also selects the matching LvRpc.shareTo overload.
                LvRpc.shareTo(req, callback);
            }
        }.start();
    }

    /**
     * Request and response models pass through unchanged between the caller and LvRpc.
     */
    @Override
    public void listSharedCids(final ListSharedCidsReqModel req, final Callback<ListSharedCidsRspModel> callback) {
        new ExecutableTask<Void, ListSharedCidsRspModel>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<ListSharedCidsRspModel> callback) {
                LvRpc.listSharedCids(req, callback);
            }
        }.start();
    }

    @Override
    public void shareTo(final ShareLiveRecordReqModel req, final Callback<ShareLiveRecordRspModel> callback) {
        new ExecutableTask<Void, ShareLiveRecordRspModel>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<ShareLiveRecordRspModel> callback) {
                // Resolves to the LvRpc.shareTo overload for ShareLiveRecordReqModel, because req
                // has that declared type here.
                LvRpc.shareTo(req, callback);
            }
        }.start();
    }

    /**
     * The authority value is forwarded as a string with no parsing or validation here; success
     * carries no data.
     */
    @Override
    public void setGroupLiveSwitch(final String cid, final String groupLiveAuthority, final Callback<Void> callback) {
        new ExecutableTask<Void, Void>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<Void> callback) {
                LvRpc.setGroupLiveSwitch(cid, groupLiveAuthority, callback);
            }
        }.start();
    }

    /**
     * type is an int passed through without a range check; the updated LiveInfoObject comes back
     * through the callback.
     */
    @Override
    public void updatePublicType(final String cid, final String liveUuid, final int type, final Callback<LiveInfoObject> callback) {
        new ExecutableTask<Void, LiveInfoObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<LiveInfoObject> callback) {
                LvRpc.updatePublicType(cid, liveUuid, type, callback);
            }
        }.start();
    }

    /**
     * A read-only counterpart of updatePublicType that takes the same cid and liveUuid pair.
     */
    @Override
    public void getPublicTypeInfo(final String cid, final String liveUuid, final Callback<LiveInfoObject> callback) {
        new ExecutableTask<Void, LiveInfoObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<LiveInfoObject> callback) {
                LvRpc.getPublicTypeInfo(cid, liveUuid, callback);
            }
        }.start();
    }

    /**
     * The new name is forwarded as given; an empty or null name is not rejected in this class.
     */
    @Override
    public void renameLiveRecord(final String cid, final String liveUuid, final String name, final Callback<Void> callback) {
        new ExecutableTask<Void, Void>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<Void> callback) {
                LvRpc.renameLiveRecord(cid, liveUuid, name, callback);
            }
        }.start();
    }

    @Override
    public void getLiveRecordsStartByMe(final int pageNum, final int pageSize,
            final Callback<ListLiveRecordsRspObject> callback) {

        // pageNum and pageSize are captured as final ints and forwarded unchanged; any paging
        // limits are applied beyond this class.
        new ExecutableTask<Void, ListLiveRecordsRspObject>(callback, false, mExecutor) {

            @Override
            public void onExecuteRpc(Void aVoid, Callback<ListLiveRecordsRspObject> callback) {
                LvRpc.getLiveRecordsStartByMe(pageNum, pageSize, callback);
            }
        }.start();

    }

    @Override
    public void getLiveRecordsAroundMe(final int searchType, final int pageNum, final int pageSize,
            final Callback<ListLiveRecordsRspObject> callback) {
        // searchType is forwarded before the paging pair, in the same order as LvRpc's parameters.
        new ExecutableTask<Void, ListLiveRecordsRspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<ListLiveRecordsRspObject> callback) {
                LvRpc.getLiveRecordsAroundMe(searchType, pageNum, pageSize, callback);
            }
        }.start();
    }

    @Override
    public void getRealTimeLiveStatistics(final String cid, final String liveUuid, final Callback<LiveStatisticsObject> callback) {
        new ExecutableTask<Void, LiveStatisticsObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<LiveStatisticsObject> callback) {
                LvRpc.getRealTimeLiveStatistics(cid, liveUuid, callback);
            }
        }.start();
    }

    /**
     * The comment text is sent as given alongside the cid and liveUuid pair; success carries no
     * data.
     */
    @Override
    public void commentRecord(final String cid, final String liveUuid, final String comment, final Callback<Void> callback) {
        new ExecutableTask<Void, Void>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<Void> callback) {
                LvRpc.commentRecord(cid, liveUuid, comment, callback);
            }
        }.start();
    }

    @Override
    public void getRecommendRecords(final RecommendRecordReq req, final Callback<RecommendRecordRspObject> callback) {
        // Shares RecommendRecordReq with getRecommendRecordsV2. The two differ only in the LvRpc
        // method called and in the response type delivered.
        new ExecutableTask<Void, RecommendRecordRspObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<RecommendRecordRspObject> callback) {
                LvRpc.getRecommendRecords(req, callback);
            }
        }.start();
    }

    @Override
    public void getRecommendRecordsV2(final RecommendRecordReq req, final Callback<RecommendRecordRspV2Object> callback) {
        new ExecutableTask<Void, RecommendRecordRspV2Object>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<RecommendRecordRspV2Object> callback) {
                LvRpc.getRecommendRecordsV2(req, callback);
            }
        }.start();
    }

    @Override
    public void getDynamicMsgUnreadCount(final Callback<LiveDynamicMsgObject> callback) {
        // Needs no input beyond the callback, so the anonymous task captures only callback.
        new ExecutableTask<Void, LiveDynamicMsgObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<LiveDynamicMsgObject> callback) {
                LvRpc.getDynamicMsgUnreadCount(callback);
            }
        }.start();
    }

    @Override
    public void setDynamicMsgReadCount(final int count, final Callback<LiveDynamicMsgObject> callback) {
        // count is forwarded unchanged, and the reply is the same LiveDynamicMsgObject type as
        // getDynamicMsgUnreadCount.
        new ExecutableTask<Void, LiveDynamicMsgObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<LiveDynamicMsgObject> callback) {
                LvRpc.setDynamicMsgReadCount(count, callback);
            }
        }.start();
    }

    /**
     * The open-live methods identify a broadcast by corpId plus liveUuid instead of the cid used
     * elsewhere in this class.
     */
    @Override
    public void startOpenLive(final String corpId, final String liveUuid, final Callback<Void> callback) {
        new ExecutableTask<Void, Void>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<Void> callback) {
                LvRpc.startOpenLive(corpId, liveUuid, callback);
            }
        }.start();
    }

    @Override
    public void stopOpenLive(final String corpId, final String liveUuid, final Callback<Void> callback) {
        new ExecutableTask<Void, Void>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<Void> callback) {
                LvRpc.stopOpenLive(corpId, liveUuid, callback);
            }
        }.start();
    }

    @Override
    public void checkPermission(final String corpId, final String liveUuid, final Callback<Boolean> callback) {
        // The answer comes back as a Boolean through the callback rather than as a response model.
        new ExecutableTask<Void, Boolean>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<Boolean> callback) {
                LvRpc.checkPermission(corpId, liveUuid, callback);
            }
        }.start();
    }

    @Override
    public void getOpenLiveDetail(final String corpId, final String liveUuid, final Callback<OpenLiveDetailObject> callback) {
        new ExecutableTask<Void, OpenLiveDetailObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<OpenLiveDetailObject> callback) {
                LvRpc.getOpenLiveDetail(corpId, liveUuid, callback);
            }
        }.start();
    }

    @Override
    public void createLive(final CreateLiveReqModel req, final Callback<CreateLiveRspModel> callback) {
        new ExecutableTask<Void, CreateLiveRspModel>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<CreateLiveRspModel> listener) {
                // The onExecuteRpc parameter is named listener, so the caller's callback, not the
                // one passed into onExecuteRpc, reaches LvRpc.createLive.
                LvRpc.createLive(req, callback);
            }
        }.start();
    }

    @Override
    public void getLiveAuthInfo(final String cid, final String liveUuid, final Callback<LiveInfoObject> callback) {
        new ExecutableTask<Void, LiveInfoObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<LiveInfoObject> listener) {
                LvRpc.getLiveAuthInfo(cid, liveUuid, callback);
            }
        }.start();
    }

    @Override
    public void joinGroup(final JoinGroupReqModel req, final Callback<JoinGroupRspModel> callback) {
        new ExecutableTask<Void, JoinGroupRspModel>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<JoinGroupRspModel> listener) {
                LvRpc.joinGroup(req, callback);
            }
        }.start();
    }

    @Override
    public void setViewerShareType(final String cid, final String liveUuid, final int type, final Callback<LiveInfoObject> callback) {
        new ExecutableTask<Void, LiveInfoObject>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<LiveInfoObject> listener) {
                // Like updatePublicType, an int type is forwarded as is, and the resulting
                // LiveInfoObject is delivered through the caller's callback.
                LvRpc.setViewerShareType(cid, liveUuid, type, callback);
            }
        }.start();
    }

    @Override
    public void sendUnwatchDing(final UnwatchDingReqModel req, final ApiEventListener<Void> apiEventListener) {
        // Adapts the ApiEventListener to the Callback type that ExecutableTask and LvRpc use. Each
        // of the three events is reposted through CallbackUtils.runOnUiThread, so the listener is
        // called from that Runnable rather than from whichever thread delivered the result.
        final Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onSuccess(final Void aVoid) {
                // A null listener is allowed: the event is then dropped and nothing is posted.
                if (apiEventListener != null) {
                    CallbackUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // aVoid is declared final so the Runnable can capture it, and it is
                            // passed along as received.
                            apiEventListener.onDataReceived(aVoid);
                        }
                    });
                }
            }

            @Override
            public void onException(final String code, final String reason) {
                if (apiEventListener != null) {
                    CallbackUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // code and reason are final for the same reason, letting the posted
                            // Runnable read them after onException has returned.
                            apiEventListener.onException(code, reason);
                        }
                    });
                }
            }

            @Override
            public void onProgress(final Void aVoid, final int progress) {
                if (apiEventListener != null) {
                    CallbackUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Progress values are forwarded unchanged, together with the
                            // accompanying Void value.
                            apiEventListener.onProgress(aVoid, progress);
                        }
                    });
                }
            }
        };
        // The adapter built above is given both to the ExecutableTask constructor and, through the
        // outer name callback, to LvRpc.
        new ExecutableTask<Void, Void>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(Void aVoid, Callback<Void> listener) {
                // Because the override's parameter is named listener, this callback is the
                // adapter, not the Callback handed to onExecuteRpc.
                LvRpc.sendUnwatchDing(req, callback);
            }
        }.start();
    }

    @Override
    public void getLiveConfig(final GetLiveConfigReqModel req, final Callback<GetLiveConfigRspObject> callback) {
        // The first type argument is GetLiveConfigRspModel rather than Void. That only changes the
        // declared type of onExecuteRpc's first parameter, which the body never reads.
        new ExecutableTask<GetLiveConfigRspModel, GetLiveConfigRspObject>(callback, false, mExecutor) {

            @Override
            public void onExecuteRpc(GetLiveConfigRspModel model, Callback<GetLiveConfigRspObject> callback) {
                // The callback parameter shadows the outer one, so LvRpc receives the Callback
                // that ExecutableTask passes in, typed for GetLiveConfigRspObject.
                LvRpc.getLiveConfig(req, callback);
            }
        }.start();
    }

    @Override
    public void getLiveInfos(final List<GetLiveInfoReqModel> reqs, final Callback<List<GetLiveInfoRspObject>> callback) {
        // The first type argument is a list of GetLiveInfoRspModel, which again only types the
        // unused rspModels parameter; results are delivered as a list of GetLiveInfoRspObject.
        new ExecutableTask<List<GetLiveInfoRspModel>, List<GetLiveInfoRspObject>>(callback, false, mExecutor) {
            @Override
            public void onExecuteRpc(List<GetLiveInfoRspModel> rspModels, Callback<List<GetLiveInfoRspObject>> callback) {
                // The whole reqs list goes to LvRpc in a single call rather than one task per
                // request.
                LvRpc.getLiveInfos(reqs, callback);
            }
        }.start();
    }
}
