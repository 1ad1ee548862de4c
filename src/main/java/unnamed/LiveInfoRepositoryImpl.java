/*
 * Builds and keeps the list of live classes shown to a signed-in student, and drives entering and
 * leaving a live room. A list fetch reads the newest conversations and keeps those matching one of
 * the account's class profiles. It then drops those whose organization fails an auth-level check,
 * gathers past records, and fills in cover and viewer data before answering the callback. The
 * cached conversations, the cid index and the record list are shared by the list fetch, the
 * EventBus handlers and the record getter, and clearCache wipes them on account change, login or
 * kickout. Room entry and exit share enteredRoom, isEntering and enterCount, so an exit succeeds
 * only for the very LiveInfo object that was entered.
 */
package unnamed;

import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.live.idl.client.LiveRecordService;
import com.alibaba.android.dingtalk.live.idl.client.LiveStreamService;
import com.alibaba.android.dingtalk.live.idl.models.EnterRoomReqModel;
import com.alibaba.android.dingtalk.live.idl.models.LeaveRoomReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListLiveRecordsReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListLiveRecordsRspModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveDetailModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveInfoListItemModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveInfoListReqModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveInfoModel;
import com.alibaba.android.dingtalk.live.im.PowerMessageSyncHandler;
import com.alibaba.android.dingtalk.live.msg.PowerMessageUtils;
import com.alibaba.android.dingtalk.live.msg.common.JoinPowerMessage;
import com.alibaba.android.dingtalk.live.msg.common.PowerMessage;
import com.alibaba.android.dingtalk.live.rpc.LvServiceImpl;
import com.alibaba.android.dingtalk.live.util.LiveTrace;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.user.idl.ContactIService;
import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.dingtalk.study.CoreApplication;
import com.alibaba.dingtalk.study.data.AccountInfo;
import com.alibaba.dingtalk.study.common.multiThread.TargetThread;
import com.alibaba.dingtalk.study.idl.login.client.UserMixIService;
import com.alibaba.dingtalk.study.idl.user.models.UserProfileModel;
import com.alibaba.dingtalk.study.live.data.ClassConversation;
import com.alibaba.dingtalk.study.live.data.LiveInfo;
import com.alibaba.dingtalk.study.live.data.trans.FloatingWindowObj;
import com.alibaba.dingtalk.study.live.data.trans.WindowExtention;
import com.alibaba.dingtalk.study.live.data.trans.WindowObj;
import com.alibaba.doraemon.Priority;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.client.IDLConversationService;
import com.alibaba.wukong.idl.im.models.SimpleConversationModel;
import com.alibaba.wukong.im.IConversionModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.Callback6.ErrorInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class LiveInfoRepositoryImpl extends LiveInfoRepository {
    private HandlerThread liveThread = new HandlerThread("live_engine");
    /**
     * The account the current cache was built for. fetchLiveList compares it by reference with the
     * selected account, so a new AccountInfo object with equal contents still forces a rebuild.
     */
    AccountInfo account;
    /**
     * Guarded by synchronizing on the list itself. Add, remove and snapshot all take that lock,
     * while the notify paths iterate a copy.
     */
    private List<LiveInfoListener> listeners = new LinkedList<>();
    /**
     * Conversations that passed both the profile match and the organization filter, in the order
     * the filter kept them. Each may carry the live currently running in it, or none.
     */
    LinkedList<ClassConversation> classConversations = new LinkedList<>();
    /**
     * Index of classConversations by cid, filled when the filtered list is stored. Conversation
     * change events and record conversion look up here, so a cid missing from it is treated as not
     * one of ours.
     */
    Map<String, ClassConversation> conversationsByCid = new HashMap<>();
    /**
     * Past live records built by RecordListGetter, newest first and at most ten. It is set to null
     * when the record fetch fails or the cache is cleared, which assembleLiveList treats as no
     * extra entries.
     */
    LinkedList<LiveInfo> extraLives = new LinkedList<>();


    /**
     * Plain holders set and read through setPlaying/getPlaying and setNext/getNext. Nothing else
     * here reads them, and clearCache resets both.
     */
    private LiveInfo currentLive;
    private LiveInfo previewLive;
    //进入直播间的次数
    private int enterCount;
    //真实进入直播间的直播信息
    LiveInfo enteredRoom;
    //是否正在进入直播间
    boolean isEntering;
    /**
     * Shared parser for the floatingWindow JSON found in conversation extensions.
     */
    private Gson gson = new GsonBuilder().create();

    /**
     * 获取直播真实地址
     */
    static String getRealUrl(String urlpath) {
        // Makes one request with a three-second connect and read timeout and with redirects turned
        // off, so the response itself shows whether the server points elsewhere. The connection is
        // disconnected in every case through the finally block.
        HttpURLConnection con = null;
        try {
            URL url = new URL(urlpath);
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(3000);//连接超时
            con.setReadTimeout(3000);//读取超时
            con.setInstanceFollowRedirects(false);//禁止重定向
            con.setUseCaches(false);//禁用缓存
            con.setDoInput(true);//允许输入
            con.connect();//建立连接
            // The Location header is read and logged before the status code is checked, so it is
            // traced even for responses that are not redirects.
            LiveTrace.trace("LiveEngine", "[location]", con.getHeaderField("Location"));
            //手动处理重定向，取出跳转地址
            switch (con.getResponseCode()) {
                // Fall-through groups the five redirect codes 301, 302, 303, 307 and 308. A
                // redirect with an empty Location falls out of the switch and ends with null, like
                // any other status.
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:
                case 307:
                case 308:
                    String redirectedUrl = con.getHeaderField("Location");
                    if (!TextUtils.isEmpty(redirectedUrl)) {
                        LiveTrace.trace("LiveEngine", "[getRealUrl]");
                        return  redirectedUrl;
                    }
            }
        } catch (Throwable e) {
            // Every failure, such as a malformed URL or a timeout, is logged and swallowed,
            // leaving the null return as the only signal to the caller.
            LiveTrace.trace("LiveEngine", "[getRealUrl] exception:", StringUtils2.stackTraceToString(e));
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

        return null;
    }


    /**
     * Registers for EventBus events (login, kickout, power messages, conversation changes) and
     * installs the account listener on the login manager, replacing whatever listener was assigned
     * there. The three objects built first are local and not stored.
     */
    LiveInfoRepositoryImpl() {
        PushBootstrap pushBootstrap = new PushBootstrap();
        SyncHandlerRegistry registry = new SyncHandlerRegistry();
        PowerMessageSyncHandler powerMessageSyncHandler = new PowerMessageSyncHandler();
        EventBus.getDefault().register(this);
        LoginManager.getInstance().listener = accountListener;
    }


    /**
     * Answers with the live list for the selected account. If the cache is still for the same
     * account object and holds conversations, it is reused and only cover and viewer data are
     * refreshed. Otherwise the cache is cleared and rebuilt through the conversation list, the
     * organization filter and the record getter before loadLiveInfoList answers.
     */
    @Override
    public void fetchLiveList(final ResultCallback<List<LiveInfo>> callback) {
        final AccountInfo accountInfo = LoginManager.getInstance().selectedAccount;
        Gson gson = new GsonBuilder().create();
        LiveLogger.log("LiveEngine", "[getLiveList][accountInfo]", gson.toJson(accountInfo));
        if (accountInfo == null || accountInfo.infos == null
                || accountInfo.infos.size() == 0) {
            // A missing account or one with no student profiles fails at once with code -1, since
            // class conversations are recognized only by matching profiles.
            notifyFailure(callback, new ApiError(-1, "account is null"));
            return;
        }


        // The cache counts as valid only when the account reference is unchanged and at least one
        // class conversation is held. An empty result from an earlier build therefore triggers a
        // rebuild on every call.
        if (account != accountInfo || classConversations == null
                || classConversations.size() <= 0) {
            account = accountInfo;
            // 账号发生变化或没有缓存，清空现有缓存
            clearCache();
            // Asks for up to 500 of the newest conversations; only conversations in that batch can
            // become class conversations.
            ServiceLocator.getService(IDLConversationService.class)
                    .simpleListNewest(500, new CallbackAdapter<List<SimpleConversationModel>>() {
                        @Override
                        public void onSuccess2(List<SimpleConversationModel> result) {
                            LiveLogger.log("LiveEngine", "[getConversitions] ", result == null ? 0 : result.size());
                            // A null or empty batch ends the fetch with a class empty failure and
                            // leaves the cache cleared.
                            if (result == null || result.size() <= 0) {
                                notifyFailure(callback, new ApiError(-1, "class empty"));
                                return;
                            }

                            final LinkedList<ClassConversation> tempList = new LinkedList<>();
                            for (SimpleConversationModel model : result) {
                                //如果accountInfo里面存在conversation conver转化成conversitionModel
                                final boolean isClassConversation;
                                String deptId = getExtensionValue("deptId", model);
                                String cid = getExtensionValue("id", model);
                                // A conversation is a candidate only when both the deptId and id
                                // extensions are set. It counts as a class when some profile has
                                // an orgId equal to the id value and a classId equal to the deptId
                                // value, compared as strings. For example, id 123 and deptId 45
                                // match a profile with orgId 123 and classId 45. The customize
                                // check is reached only when the profile list is null or empty at
                                // this point.
                                if (!TextUtils.isEmpty(deptId) && !TextUtils.isEmpty(cid)) {
                                    if (accountInfo != null && accountInfo.infos != null
                                            && accountInfo.infos.size() > 0) {
                                        StudentProfile matchedProfile = null;
                                        for (StudentProfile studentProfile : accountInfo.infos) {
                                            if (studentProfile != null && studentProfile.orgId != null && TextUtils.equals(cid, studentProfile.orgId.toString())
                                                    && studentProfile.classId != null && TextUtils.equals(deptId, studentProfile.classId.toString())) {
                                                matchedProfile = studentProfile;
                                                break;
                                            }
                                        }

                                        if (matchedProfile != null) {
                                            LiveLogger.log("LiveEngine", "[isClassConversation]", cid, "---", deptId, "---", matchedProfile.className);
                                            isClassConversation = true;
                                        } else {
                                            isClassConversation = false;
                                        }
                                    } else {
                                        String customize = getExtensionValue("customize", model);
                                        isClassConversation = !TextUtils.isEmpty(customize)
                                                && TextUtils.equals(customize, "conversation_edu");
                                    }
                                } else {
                                    isClassConversation = false;
                                }



                                // Each kept conversation gets its current live, or null when its
                                // floating window holds no lv entry. Null entries stay in the list
                                // and assembleLiveList skips them.
                                if (isClassConversation) {
                                    ClassConversation classConversation = new ClassConversation();
                                    classConversation.conversionModel = model;
                                    classConversation.liveInfo = convertToLiveInfo(model);
                                    tempList.add(classConversation);
                                }
                            }
                            LiveLogger.log("LiveEngine", "[getConversitions] size:", tempList.size());
                            // The filter callback stores the surviving list and rebuilds the cid
                            // index from it before starting the record getter, because record
                            // conversion looks up conversations through that index.
                            ConversationFilter filter = new ConversationFilter(tempList, new ResultCallback<LinkedList<ClassConversation>>() {
                                @Override
                                public void onSuccess2(LinkedList<ClassConversation> list) {
                                    if (list != null && list.size() > 0) {
                                        classConversations = list;
                                        for (ClassConversation conversation : classConversations) {
                                            conversationsByCid.put(conversation.getCid(), conversation);
                                        }
                                        //获取直播记录
                                        new RecordListGetter(classConversations, new ResultCallback<LinkedList<LiveInfo>>() {
                                            @Override
                                            public void onSuccess2(LinkedList<LiveInfo> result) {
                                                extraLives = result;
                                                //组装后loadliveinfo
                                                loadLiveInfoList(assembleLiveList(), callback);
                                            }

                                            @Override
                                            public void onError(ErrorInfo error) {
                                                // A record failure is not fatal: the list is then
                                                // assembled from the running class lives alone.
                                                extraLives = null;
                                                loadLiveInfoList(assembleLiveList(), callback);
                                            }
                                        }).start();
                                    } else {
                                        // An empty filter result fails with conversation empty,
                                        // and classConversations stays cleared, so the next call
                                        // rebuilds.
                                        notifyFailure(callback, new ApiError(-1, "conversation empty"));
                                    }
                                }

                                @Override
                                public void onError(ErrorInfo error) {
                                    notifyFailure(callback, new ApiError(-1, "conversation exception:" + error.getMessage()));
                                }
                            });
                            // The filter runs only when there are candidates. With none, its
                            // callback receives null directly, which the list check in that
                            // callback turns into a conversation empty failure.
                            if (filter.pending != null && filter.pending.size() != 0) {
                                LiveLogger.log("LiveEngine", "[ConversationFilter]size:", filter.pending.size());
                                filter.filterNext();
                            } else {
                                notifySuccess(filter.callback, null);
                            }


                        }

                        @Override
                        public void onError(ErrorInfo error) {
                            notifyFailure(callback, error);
                        }
                    });
        } else {
            LiveLogger.log("LiveEngine", "[getLiveList] use cache");
            // 本地缓存还有效，直接用缓存里的数据
            List<LiveInfo> liveInfoList = assembleLiveList();
            loadLiveInfoList(liveInfoList, callback);
        }
    }

    private LoginManager.AccountListener accountListener = new LoginManager.AccountListener() {
        // Clears the cache only when a non-null account other than the cached one is reported. The
        // account field itself is updated later, by fetchLiveList.
        @Override
        public void onAccountChanged(AccountInfo account) {
            if (account != null && LiveInfoRepositoryImpl.this.account != account) {
                clearCache();
            }
        }
    };

    //清空缓存
    final void clearCache() {
        // Both collections are emptied in place and extraLives is dropped to null. enterCount and
        // isEntering are not touched.
        classConversations.clear();
        conversationsByCid.clear();
        extraLives = null;

        currentLive = null;
        previewLive = null;
        enteredRoom = null;
    }

    //收到了conversation cvt转化成livelist
    final List<LiveInfo> assembleLiveList() {
        // Class lives come first, in conversation order, followed by past records. Records are
        // added only when there is at least one class conversation. With two class conversations,
        // one of them live, and three records, the result has four entries with the live first.
        List<LiveInfo> liveInfoList = new ArrayList<>();
        if (classConversations != null && classConversations.size() > 0) {
            for (ClassConversation classConversation : classConversations) {
                if (classConversation.liveInfo != null) {
                    liveInfoList.add(classConversation.liveInfo);
                    LiveLogger.log("LiveEngine", "[assembleData][live]", new GsonBuilder().create().toJson(classConversation.liveInfo));
                }
            }

            if (extraLives != null && extraLives.size() > 0) {
                for (LiveInfo liveInfo : extraLives) {
                    liveInfoList.add(liveInfo);
                    LiveLogger.log("LiveEngine", "[assembleData][live]", new GsonBuilder().create().toJson(liveInfo));
                }
            }
        }
        LiveLogger.log("LiveEngine", "[assembleData] size:", liveInfoList.size());
        return liveInfoList;
    }

    //加载直播信息
    final void loadLiveInfoList(final List<LiveInfo> liveInfoList, final ResultCallback<List<LiveInfo>> callback) {
        // A null or empty list is passed straight through as success, null included.
        if (liveInfoList == null || liveInfoList.size() <= 0) {
            notifySuccess(callback, liveInfoList);
            return;
        }

        LiveLogger.log("LiveEngine", "[getLiveInfoListByUuids]");

        // Only entries without a usable cover are sent for details; an entry that already has a
        // valid cover is left alone. If every entry has one, no request is made at all.
        List<LiveInfoListReqModel> list = new ArrayList<>();
        for (LiveInfo liveInfo : liveInfoList) {
            if (!isValidCoverUrl(liveInfo.videoPicUrl)) {
                LiveInfoListReqModel model = new LiveInfoListReqModel();
                model.uuid = liveInfo.uuid;
                model.cid = liveInfo.cid;
                list.add(model);
            }
        }

        if (list.size() == 0) {
            notifySuccess(callback, liveInfoList);
            return;
        }

        // Response items are matched back to list entries by cid and live uuid, and viewer counts
        // and covers are filled in place; the same list object is then reported. Items that match
        // no entry change nothing.
        ServiceLocator.getService(LiveStreamService.class).getLiveInfoListByUuids(list,
                new IdentityCallback<List<LiveInfoListItemModel>>(new Callback<List<LiveInfoListItemModel>>() {

                    @Override
                    public void onProgress(List<LiveInfoListItemModel> data, int progress) {
                    }

                    @Override
                    public void onSuccess(List<LiveInfoListItemModel> result) {
                        if (result != null && result.size() > 0) {
                            for (LiveInfoListItemModel model : result) {
                                LiveLogger.log("LiveEngine", "[getLiveInfoListByUuids]");
                                LiveInfo targetInfo = findLive(model, liveInfoList);
                                fillInfo(targetInfo, model);
                            }

                            notifySuccess(callback, liveInfoList);
                        } else {
                            LiveLogger.log("LiveEngine", "[getLiveInfoListByUuids] empty");
                            notifySuccess(callback, liveInfoList);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        LiveLogger.log("LiveEngine", "[getLiveInfoListByUuids] exception:", code, reason);
                        // A failed details request still reports success with the list as it
                        // stands, so the caller gets the lives even without covers or counts.
                        notifySuccess(callback, liveInfoList);
                    }
                }) {
                    // The wrapper's conversion hook hands the models through unchanged.
                    @Override
                    public List<LiveInfoListItemModel> convertDo(List<LiveInfoListItemModel> object) {
                        return object;
                    }
                });
    }

    @Override
    public LiveInfo getPlaying() {
        return currentLive;
    }


    @Override
    public void setPlaying(LiveInfo liveInfo) {
        currentLive = liveInfo;
    }

    @Override
    public LiveInfo getNext() {
        return previewLive;
    }

    @Override
    public void setNext(LiveInfo liveInfo) {
        previewLive = liveInfo;
    }


    @Override
    public void addListener(LiveInfoListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeListener(LiveInfoListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** A copy to walk, so an add or remove meanwhile cannot break the walk. */
    private List<LiveInfoListener> listenersSnapshot() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    @Override
    public void fetchPlaying(final LiveInfo info, final ResultCallback<LiveInfo> callback) {
        LiveLogger.log("LiveEngine", "[enterRoom] thread:", Thread.currentThread().getName());

        if (info == null) {
            LiveLogger.log("LiveEngine", "[enterRoom] failed: info null");
            notifyFailure(callback, new ApiError(-1, "info null"));
            return;
        }

        if (!info.isLive) {
            LiveLogger.log("LiveEngine", "[enterRoom] failed: is not live");
            notifyFailure(callback, new ApiError(-1, "is not live"));
            return;
        }

        if (isEntering) {
            LiveLogger.log("LiveEngine", "[enterRoom] failed: is entering");
            notifyFailure(callback, new ApiError(-1, "is entering"));
            return;
        }

        // Identity, not equality, decides whether the room is already entered, so an equal but
        // separate LiveInfo is treated as another room.
        if (enteredRoom != null) {
            if (enteredRoom == info) {
                LiveLogger.log("LiveEngine", "[enterRoom] repeat enter");
                notifySuccess(callback, enteredRoom);
                return;
            } else {
                //离开直播
                enterCount = 1;
                LiveLogger.log("LiveEngine", "[enterRoom] enter after leave");
                doLeaveRoom(enteredRoom, null);
                enteredRoom = null;
            }
        }


        // isEntering is set before any request and cleared only in the posted runnables below, so
        // a second call in between fails with is entering.
        isEntering = true;
        enterCount = 1;
        final ResultCallback<LiveInfo> enterCallback = new ResultCallback<LiveInfo>() {
            @Override
            public void onSuccess2(final LiveInfo result) {
                // State updates and the caller's callback are posted to the Live target thread
                // handler, so enteredRoom and isEntering change on that thread whichever thread
                // the service answers on.
                TargetThread.Live.handler().post(new Runnable() {
                    @Override
                    public void run() {
                        isEntering = false;
                        enteredRoom = info;
                        notifySuccess(callback, result);
                    }
                });
            }

            @Override
            public void onError(final ErrorInfo error) {
                TargetThread.Live.handler().post(new Runnable() {
                    @Override
                    public void run() {
                        isEntering = false;
                        notifyFailure(callback, error);
                    }
                });
            }
        };
        //正式进入逻辑
        EnterRoomReqModel model = new EnterRoomReqModel();
        model.cid = info.cid;
        model.uuid = info.uuid;
        LiveLogger.log("LiveEngine", "[enterRoomReal]", info.cid, "--", info.uuid);
        //订阅power消息
        PowerMessageUtils.subscribe(CoreApplication.getInstance(), 0, info.uuid, new Callback() {
            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onSuccess(Object result) {
                LiveLogger.log("LiveEngine", "[subscribe] success");
            }

            @Override
            public void onException(String code, String reason) {
                LiveLogger.log("LiveEngine", "[subscribe] onException:", code, reason);
            }
        });

        // On success the same info object that was passed in is reported and becomes enteredRoom.
        // A failure carries the service's code and reason.
        LvServiceImpl.getInstance().enterRoom(model, new Callback() {
            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onSuccess(Object result) {
                LiveLogger.log("LiveEngine", "[enterRoomReal] success");
                notifySuccess(enterCallback, info);
            }

            @Override
            public void onException(String code, String reason) {
                LiveLogger.log("LiveEngine", "[enterRoomReal] exception:", code, reason);
                notifyFailure(enterCallback, new ApiError(code, reason));
            }
        });
    }

    @Override
    public void fetchNext(LiveInfo info, ResultCallback<LiveInfo> callback) {
        LiveLogger.log("LiveEngine", "[leaveRoom] thread:", Thread.currentThread().getName());
        if (info == null) {
            LiveLogger.log("LiveEngine", "[leaveRoom] failed: info null");
            notifyFailure(callback, new ApiError(-1, "info null"));
            return;
        }

        if (!info.isLive) {
            LiveLogger.log("LiveEngine", "[leaveRoom] failed: is not live");
            notifyFailure(callback, new ApiError(-1, "is not live"));
            return;
        }

        if (enteredRoom == null) {
            //不需要离开
            notifyFailure(callback, new ApiError(-1, "no enter info"));
            return;
        }

        if (enteredRoom != info) {
            LiveLogger.log("LiveEngine", "[leaveRoom] failed: not enter info");
            notifyFailure(callback, new ApiError(-1, "not enter info"));
            return;
        }

        if (isEntering) {
            LiveLogger.log("LiveEngine", "[leaveRoom] failed: is entering");
            notifyFailure(callback, new ApiError(-1, "is entering"));
            return;
        }

        //实际退出直播间逻辑
        enterCount--;
        // After a single entry enterCount is 1, the decrement makes it 0 and the room is left,
        // with the count pinned at 0.
        if (enterCount > 0) {
            notifyFailure(callback, new ApiError(-1, "has more"));
        } else {
            enterCount = 0;
            // enteredRoom is cleared before the leave request answers, so a new entry can begin
            // even while the leave is still pending or later fails.
            enteredRoom = null;
            doLeaveRoom(info, callback);
        }
    }

    private void doLeaveRoom(final LiveInfo info, final ResultCallback<LiveInfo> callback) {
        // Unsubscribes the uuid topic and asks the service to leave. Only the leave result reaches
        // callback, which is null when called while switching rooms; the notify helpers then do
        // nothing.
        LeaveRoomReqModel model = new LeaveRoomReqModel();
        model.cid = info.cid;
        model.uuid = info.uuid;
        PowerMessageUtils.unsubscribe(CoreApplication.getInstance(), 0, info.uuid, new Callback() {
            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onSuccess(Object result) {
                LiveLogger.log("LiveEngine", "[unsubscribe] success");
            }

            @Override
            public void onException(String code, String reason) {
                LiveLogger.log("LiveEngine", "[unsubscribe] onException:", code, reason);
            }
        });
        LvServiceImpl.getInstance().leaveRoom(model, new Callback() {
            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onSuccess(Object result) {
                LiveLogger.log("LiveEngine", "[leaveRoom]");
                notifySuccess(callback, info);
            }

            @Override
            public void onException(String code, String reason) {
                notifyFailure(callback, new ApiError(code, reason));
                LiveLogger.log("LiveEngine", "[leaveRoom] exception:", code, reason);
            }
        });
    }

    /**
     * Null-tolerant dispatch used by every path here, letting fire-and-forget calls pass a null
     * callback.
     */
    static <T> void notifySuccess(ResultCallback<T> callback, T result) {
        if (callback != null) {
            callback.onSuccess2(result);
        }
    }

    static <T> void notifyFailure(ResultCallback<T> callback, ErrorInfo errorInfo) {
        if (callback != null) {
            callback.onError(errorInfo);
        }
    }

    @Override
    public void enterLive(final LiveInfo liveInfo, final ResultCallback<LiveInfo> callback) {
        ServiceLocator.getService(LiveStreamService.class).getLiveDetail(liveInfo.cid, liveInfo.uuid,
                new IdentityCallback<LiveDetailModel>(new Callback<LiveDetailModel>() {
                    @Override
                    public void onProgress(LiveDetailModel data, int progress) {
                    }

                    @Override
                    public void onSuccess(LiveDetailModel result) {
                        if (result != null && !TextUtils.isEmpty(result.liveUrlHls)) {
                            LiveLogger.log("LiveEngine", "[getHlsLiveInfo]", result.liveUrlHls);
                            getRealHlsUrl(result.liveUrlHls, new ResultCallback<String>() {
                                @Override
                                public void onSuccess2(String realsUrl) {
                                    LiveLogger.log("LiveEngine", "[getHlsLiveInfo] realsUrl ", realsUrl);
                                    liveInfo.playUrl = realsUrl;
                                    notifySuccess(callback, liveInfo);
                                }

                                @Override
                                public void onError(ErrorInfo error) {
                                    notifyFailure(callback, error);
                                }
                            });

                        } else {
                            LiveLogger.log("LiveEngine", "[getHlsLiveInfo] failed: empty");
                            notifyFailure(callback, new ApiError(-1, "result empty"));
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        notifyFailure(callback, new ApiError(code, reason));
                    }
                }) {
                    @Override
                    public LiveDetailModel convertDo(LiveDetailModel object) {
                        return object;
                    }
                });
    }

    private void getRealHlsUrl(final String liveUrlHls, final ResultCallback<String> callback) {
        // Follows at most two redirect hops. Example: A redirects to B, B to C and C to D. tempUrl
        // goes B, C, D while lastUrl goes B, C, and the loop stops at count 2, reporting C after
        // three requests. With no redirect the original URL is reported. The result is always
        // reported as success, and a failed lookup ends the walk at the last URL obtained.
        ToastUtil.newThread("live_get", 3, Priority.HIGH).start(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                String lastUrl = liveUrlHls;
                String tempUrl = getRealUrl(liveUrlHls);
                while (count < 2 && !TextUtils.isEmpty(tempUrl)) {
                    lastUrl = tempUrl;
                    tempUrl = getRealUrl(tempUrl);
                    count++;
                }
                notifySuccess(callback, lastUrl);
            }
        });
    }

    @Override
    public void leaveLive(LiveInfo liveInfo, final ResultCallback<LiveInfo> callback) {
        if (liveInfo != null && TextUtils.isEmpty(liveInfo.anchorAvatar) && !TextUtils.isEmpty(liveInfo.anchorId)) {
            ServiceLocator.getService(UserMixIService.class).getUserProfileByUid(ConvertVoUtil.toLong(liveInfo.anchorId),
                    new IdentityCallback<UserProfileModel>(new Callback<UserProfileModel>() {
                        @Override
                        public void onProgress(UserProfileModel data, int progress) {
                        }

                        @Override
                        public void onSuccess(UserProfileModel result) {
                            if (result != null) {
                                liveInfo.anchorNick = result.nick;
                                try {
                                    liveInfo.anchorAvatar = MediaIdManager.convertToUrl(result.avatarMediaId);
                                } catch (MediaIdEncodingException e) {
                                    e.printStackTrace();
                                }
                                notifySuccess(callback, liveInfo);
                            } else {
                                notifyFailure(callback, new ApiError(-1, "result empty"));
                            }
                        }

                        @Override
                        public void onException(String code, String reason) {
                            notifyFailure(callback, new ApiError(code, reason));
                        }
                    }) {
                        @Override
                        public UserProfileModel convertDo(UserProfileModel object) {
                            return object;
                        }
                    });
            return;
        }

        notifyFailure(callback, new ApiError(-1, "no uid"));
    }

    private LiveInfo convertToLiveInfo(IConversionModel model) {
        // Derives the running live of a conversation from its extensions. The group name takes a
        // valid deptName, or else a valid title. Only the first window with bizType lv is used:
        // with an extension it yields a live LiveInfo, without one the search stops with null. A
        // missing extension map, floatingWindow key or window list also gives null, meaning no
        // live is in progress.
        String groupName = null;
        if (model == null) {
            return null;
        }
        if (isValidContent(model.getTitle())) {
            groupName = model.getTitle();
        }
        Map<String, String> entension = model.getExtensition();
        if (entension != null) {
            if (isValidContent(entension.get("deptName"))) {
                groupName = entension.get("deptName");
            }

            if (entension.containsKey("floatingWindow")) {
                FloatingWindowObj floatingWindow = gson.fromJson(entension.get("floatingWindow"), FloatingWindowObj.class);
                if (floatingWindow != null && floatingWindow.windows != null && floatingWindow.windows.size() > 0) {
                    //找出biztype by lv的项
                    LiveLogger.log("LiveEngine", "[convert] ");
                    for (WindowObj windowObj : floatingWindow.windows) {
                        if (windowObj != null && "lv".equals(windowObj.bizType)) {
                            if (windowObj.extention != null) {
                                WindowExtention extention = windowObj.extention;
                                LiveInfo info = new LiveInfo();
                                info.groupName = groupName;
                                info.title = extention.title;
                                info.uuid = extention.uuid;
                                info.classId = entension.get("deptId");
                                info.className = entension.get("deptName");
                                info.cid = model.getCid();
                                info.anchorId = windowObj.extention.anchor;
                                // Only lives built here set isLive; fromLiveInfoModel never sets
                                // it, and fetchPlaying and fetchNext accept only infos whose
                                // isLive is true.
                                info.isLive = true;
                                return info;
                            }
                            break;
                        }
                    }
                } else {
                    LiveLogger.log("LiveEngine", "[convert]", "floatwindow convert failed");
                }
            } else {
                LiveLogger.log("LiveEngine", "[convert]", "floatwindow not contain");
            }
        } else {
            LiveLogger.log("LiveEngine", "[convert]", "extension null");
        }
        return null;
    }

    static boolean isValidContent(String content) {
        // Treats empty text and the literal null in any letter case, with surrounding spaces
        // trimmed, as missing; for example " NULL " is not valid content.
        return !TextUtils.isEmpty(content) && !"null".equals(content.trim().toLowerCase());
    }

    /**
     * 静态封面都是static.dingtalk.com
     */
    static boolean isValidCoverUrl(String url) {
        // Example: a cover on another host is valid, while one containing static.dingtalk.com or
        // the text null is not, so loadLiveInfoList sends that entry for refreshed details.
        return !TextUtils.isEmpty(url) && !"null".equals(url.trim().toLowerCase())
                && !url.contains("static.dingtalk.com");
    }

    /**
     * 尝试查找到liveinfo
     */
    private LiveInfo findLive(LiveInfoListItemModel model, List<LiveInfo> liveInfoList) {
        // Returns the first entry whose cid and uuid match the item's cid and core-info live uuid.
        // It returns null when the item has no core info or nothing matches, and fillInfo ignores
        // a null target.
        if (model != null && liveInfoList != null && model.liveDetailCoreInfo != null) {
            for (LiveInfo liveInfo : liveInfoList) {
                if (liveInfo != null && TextUtils.equals(model.cid, liveInfo.cid)
                        && TextUtils.equals(model.liveDetailCoreInfo.liveUuid, liveInfo.uuid)) {
                    return liveInfo;
                }
            }
        }
        return null;
    }

    /**
     * 填充直播信息
     */
    private void fillInfo(LiveInfo liveInfo, LiveInfoListItemModel model) {
        // The viewer count comes from the unique-visitor statistic, narrowed from long to int. The
        // cover prefers the 1:1 image and falls back to 16:9. If neither is valid, the cover is
        // set to null, so the entry is requested again on the next load.
        if (liveInfo != null && model != null) {
            // 观看人数信息
            if (model.liveStatistics != null) {
                liveInfo.visitorCount = (int) model.liveStatistics.uv.longValue();
            }

            //封面图片的信息
            if (model.liveDetailCoreInfo != null && model.liveDetailCoreInfo.coverUrlMap != null) {
                liveInfo.videoPicUrl = model.liveDetailCoreInfo.coverUrlMap.get("RATIO_1_1");
                if (!isValidCoverUrl(liveInfo.videoPicUrl)) {
                    liveInfo.videoPicUrl = model.liveDetailCoreInfo.coverUrlMap.get("RATIO_16_9");
                }

                if (!isValidCoverUrl(liveInfo.videoPicUrl)) {
                    liveInfo.videoPicUrl = null;
                }
                LiveLogger.log("LiveEngine", "[fillInfo]iconpath:", liveInfo.videoPicUrl);
            }
        }
    }

    @Subscribe
    public void onLogin(AuthHolder authHolder) {
        if (authHolder != null && authHolder.authInfo != null) {
            LiveLogger.log("LiveEngine", "[onLogin]");
            clearCache();
        }
    }

    @Subscribe
    public void onLoginOut(KickoutEvent event) {
        clearCache();
    }

    @Subscribe
    public void onPowerMessageChange(PowerMessage event) {
        try {
            if (event != null && event instanceof JoinPowerMessage) {
                JoinPowerMessage joinPowerMessage = (JoinPowerMessage) event;
                String uuid = joinPowerMessage.topic;

                LiveInfo targetInfo = null;
                if (classConversations != null) {
                    for (ClassConversation classConversation : classConversations) {
                        if (classConversation != null && classConversation.liveInfo != null
                                && TextUtils.equals(classConversation.liveInfo.uuid, uuid)) {
                            targetInfo = classConversation.liveInfo;
                            break;
                        }
                    }
                }

                if (targetInfo != null) {
                    LiveLogger.log("LiveEngine", "[onJoinPowerMessage] ", targetInfo.visitorCount);
                    targetInfo.visitorCount = joinPowerMessage.totalCount;
                    if (listeners != null) {
                        for (LiveInfoListener listener : listenersSnapshot()) {
                            if (listener != null) {
                                listener.onEnded(targetInfo);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onConversionChangeEvent(ConversationEvent event) {
        if (event != null && event.conversation != null) {
            String cid = event.conversation.getCid();
            if (!TextUtils.isEmpty(cid)) {
                ClassConversation classConversation = conversationsByCid.get(cid);
                if (classConversation == null) {
                    //不属于当前的conversation
                    LiveLogger.log("LiveEngine", "[onConversionChangeEvent] not current conversations");
                    return;
                }
                LiveInfo currentInfo = classConversation.liveInfo;
                LiveInfo newInfo = convertToLiveInfo(event.conversation);
                if (currentInfo != null) {
                    if (newInfo == null) {
                        //直播结束 （之前直播有新直播还没有）
                        LiveLogger.log("LiveEngine", "[onConversionChangeEvent] live end ", cid);
                        // Live ended: the conversation's live is cleared and the records are
                        // fetched again for all class conversations. Listeners then get
                        // onPlayingChanged with the ended info, whether or not the record fetch
                        // worked.
                        classConversation.liveInfo = null;
                        LinkedList<ClassConversation> tempList = new LinkedList<>();
                        tempList.add(classConversation);
                        new RecordListGetter(classConversations, new ResultCallback<LinkedList<LiveInfo>>() {
                            @Override
                            public void onSuccess2(LinkedList<LiveInfo> result) {
                                extraLives = result;
                                if (currentInfo == null) {
                                    LiveLogger.log("LiveEngine", "[notifyEndLive] failed: info null");
                                    return;
                                }

                                LiveLogger.log("LiveEngine", "[notifyEndLive] ", currentInfo.uuid);
                                if (listeners != null) {
                                    for (LiveInfoListener listener : listenersSnapshot()) {
                                        if (listener != null) {
                                            listener.onPlayingChanged(currentInfo);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                extraLives = null;
                                if (currentInfo == null) {
                                    LiveLogger.log("LiveEngine", "[notifyEndLive] failed: info null");
                                    return;
                                }

                                LiveLogger.log("LiveEngine", "[notifyEndLive] ", currentInfo.uuid);
                                if (listeners != null) {
                                    for (LiveInfoListener listener : listenersSnapshot()) {
                                        if (listener != null) {
                                            listener.onPlayingChanged(currentInfo);
                                        }
                                    }
                                }
                            }
                        }).start();
                    } else if (!TextUtils.equals(newInfo.uuid, currentInfo.uuid)) {
                        //有新的直播
                        classConversation.liveInfo = newInfo;
                        new RecordListGetter(classConversations, new ResultCallback<LinkedList<LiveInfo>>() {
                            @Override
                            public void onSuccess2(LinkedList<LiveInfo> result) {
                                extraLives = result;
                                if (listeners != null) {
                                    for (LiveInfoListener listener : listenersSnapshot()) {
                                        if (listener != null) {
                                            listener.onNextChanged(currentInfo);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                extraLives = null;
                                if (listeners != null) {
                                    for (LiveInfoListener listener : listenersSnapshot()) {
                                        if (listener != null) {
                                            listener.onNextChanged(currentInfo);
                                        }
                                    }
                                }
                            }
                        }).start();
                        LiveLogger.log("LiveEngine", "[onConversionChangeEvent] change live", newInfo.uuid);
                    } else {
                        //没有变化
                        LiveLogger.log("LiveEngine", "[onConversionChangeEvent] same live", newInfo.uuid);
                    }
                } else {
                    //直播开始
                    if (newInfo != null) {
                        LiveLogger.log("LiveEngine", "[onConversionChangeEvent] live new ", cid);
                        // Live started: it is stored on the conversation and listeners get
                        // onUpdate, with no record refresh.
                        classConversation.liveInfo = newInfo;
                        notifyLiveChanged();
                    } else {
                        LiveLogger.log("LiveEngine", "[onConversionChangeEvent] live info null");
                    }
                }
            } else {
                LiveLogger.log("LiveEngine", "[onConversionChangeEvent] cid null");
            }
        } else {
            LiveLogger.log("LiveEngine", "[onConversionChangeEvent] null");
        }
    }

    private void notifyLiveChanged() {
        // Sends onUpdate to each listener in a snapshot; it is called only when a live starts.
        if (listeners != null) {
            for (LiveInfoListener listener : listenersSnapshot()) {
                if (listener != null) {
                    listener.onUpdate();
                }
            }
        }
    }

    private static String getExtensionValue(String key, IConversionModel conversionModel) {
        // Returns null when the model or its extension map is null, or when the key is absent.
        if (conversionModel != null) {
            Map<String, String> extension = conversionModel.getExtensition();
            if (extension != null)
                return extension.get(key);
        }

        return null;
    }

    /**
     * 获取直播记录
     */
    final class RecordListGetter {
        /**
         * Cids still to query, consumed from the front. They are copied once in the constructor,
         * so later changes to the conversation list do not affect a running getter.
         */
        private LinkedList<String> pendingCids;
        private ResultCallback<LinkedList<LiveInfo>> callback;
        /**
         * Records gathered from every cid before sorting; replaced by a trimmed list when there
         * are more than ten.
         */
        LinkedList<LiveInfoModel> records = new LinkedList<>();
        /**
         * Marks the getter as started, so a later start call returns at once.
         */
        private AtomicBoolean started = new AtomicBoolean(false);

        public RecordListGetter(LinkedList<ClassConversation> originList, ResultCallback<LinkedList<LiveInfo>> callback) {
            // Copies the cid of each conversation in order, null or empty cids included.
            pendingCids = new LinkedList<>();
            for (ClassConversation conversation : originList) {
                pendingCids.add(conversation.getCid());
            }

            this.callback = callback;
        }

        public void start() {
            if (started.get()) {
                return;
            }
            started.set(true);
            // An empty cid list reports failure with cid is empty, which the callers treat as
            // having no records.
            if (pendingCids == null || pendingCids.size() == 0) {
                notifyFailure(callback, new ApiError(-1, "cid is empty"));
                return;
            }
            LiveLogger.log("LiveEngine", "[RecordListGetter] ", pendingCids.size());
            requestNextRecord();
        }

        final void requestNextRecord() {
            // Queries one cid at a time for the first ten records from index 0. The next cid is
            // taken from inside the response, on success or failure, so requests never overlap. An
            // empty cid ends the walk at once and reports what has been gathered, leaving later
            // cids unqueried.
            if (pendingCids.size() > 0) {
                // 取出下一个会话的cid
                final String cid = pendingCids.removeFirst();
                if (TextUtils.isEmpty(cid)) {
                    finishAndCallback();
                    return;
                }

                //查询直播信息列表
                final ListLiveRecordsReqModel model = new ListLiveRecordsReqModel();
                model.cid = cid;
                model.index = 0;
                model.count = 10;
                ServiceLocator.getService(LiveRecordService.class).listLiveRecords(model,
                        new CallbackAdapter<ListLiveRecordsRspModel>() {
                            @Override
                            public void onSuccess2(ListLiveRecordsRspModel result) {

                                if (result != null && result.records != null && result.records.size() > 0) {
                                    records.addAll(result.records);
                                    LiveLogger.log("LiveEngine", "[request] cid:", model.cid, "size:" + result.records.size());
                                }
                                requestNextRecord();
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                LiveLogger.log("LiveEngine", "[request] failed:", error.getMessage());
                                requestNextRecord();
                            }
                        });
            } else {
                finishAndCallback();
            }
        }

        private void finishAndCallback() {
            // Sorts all gathered records newest first and keeps the first ten. For example,
            // classes returning 10, 4 and 7 records give 21, of which the ten newest remain,
            // whatever their class. Records whose conversation is not in the index are then
            // dropped, so the result can hold fewer than ten.
            LinkedList<LiveInfo> resultList = new LinkedList<>();

            //排序获取前10条
            Collections.sort(records, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    // Comparing o2 with o1 reverses the natural order, giving descending datetime.
                    return Long.compare(((LiveInfoModel) o2).datetime, ((LiveInfoModel) o1).datetime);
                }
            });

            if (records.size() > 10) {
                LinkedList<LiveInfoModel> originList = records;
                records = new LinkedList<>();
                for (int i = 0; i < 10; i++) {
                    records.add(originList.get(i));
                }
            }

            for (LiveInfoModel model : records) {

                LiveInfo info = fromLiveInfoModel(model);
                if (info != null) {
                    resultList.add(info);
                }
            }


            LiveLogger.log("LiveEngine", "[RecordListGetter][callbackResult] size:", records.size());
            notifySuccess(callback, resultList);

        }

        private LiveInfo fromLiveInfoModel(LiveInfoModel from) {
            // Looks up the record's conversation by cid in the shared index; no match yields null.
            // Group name, class and cid come from the conversation, preferring deptName over the
            // title. The rest comes from the record: page views as the int viewer count, play URL,
            // large cover, anchor, uuid and duration. A missing duration becomes 0 and a missing
            // anchor id an empty string.
            IConversionModel model = conversationsByCid.get(from.cid);
            LiveInfo liveInfo = null;
            if (model != null) {
                //获取群名字段
                IConversionModel conversionModel = model;
                String groupName = null;
                if (conversionModel != null) {
                    if (isValidContent(conversionModel.getTitle())) {
                        groupName = conversionModel.getTitle();
                    }
                    if (conversionModel.getExtensition() != null) {
                        Map<String, String> entension = conversionModel.getExtensition();
                        if (isValidContent(entension.get("deptName"))) {
                            groupName = entension.get("deptName");
                        }

                        liveInfo = new LiveInfo();
                        liveInfo.groupName = groupName;
                        liveInfo.classId = entension.get("deptId");
                        liveInfo.className = entension.get("deptName");
                        liveInfo.cid = model.getCid();
                    }
                }
                liveInfo.visitorCount = (int) from.pv.longValue();
                liveInfo.playUrl = from.playUrl;
                liveInfo.anchorNick = from.anchorNickname;
                liveInfo.title = from.title;
                liveInfo.anchorId = from.anchorId == null ? "" : from.anchorId.toString();
                liveInfo.uuid = from.liveUuid;
                liveInfo.videoPicUrl = from.largeCoverUrl;
                liveInfo.duration = from.duration != null ? from.duration : 0;
            }
            return liveInfo;
        }

    }


    /**
     * 过滤会话
     */
    final class ConversationFilter {
        /**
         * The caller's own list, emptied as the filter works through it.
         */
        LinkedList<ClassConversation> pending;
        /**
         * Conversations whose organization reported auth level 1, in input order.
         */
        LinkedList<ClassConversation> filtered = new LinkedList<>();
        ResultCallback<LinkedList<ClassConversation>> callback;

        public ConversationFilter(LinkedList<ClassConversation> pending, ResultCallback<LinkedList<ClassConversation>> callback) {
            this.pending = pending;
            this.callback = callback;
        }

        final void filterNext() {
            // Skips, with no request, each conversation whose id extension does not convert to a
            // positive number. It then asks for the org info of the next valid one and returns,
            // and the response calls filterNext again. Example: A without an id, B with id 5, C
            // with id 0. A is skipped and B requested; on B's answer C is skipped, and B is kept
            // if its auth level is 1.
            while (pending.size() > 0) {
                final ClassConversation conversation = pending.removeFirst();
                final String orgId_str;
                Map<String, String> extensition;
                if (conversation != null && (extensition = conversation.getExtensition()) != null) {
                    orgId_str = extensition.get("id");
                } else {
                    orgId_str = null;
                }
                final Long orgId = ConvertVoUtil.toLong(orgId_str);
                if (orgId == null || orgId <= 0) {
                    continue;
                }
                ServiceLocator.getService(ContactIService.class).getOrgInfo(orgId, new CallbackAdapter<OrganizationModel>() {
                    @Override
                    public void onSuccess2(OrganizationModel result) {
                        if (result != null && result.authLevel.intValue() == 1) {
                            filtered.add(conversation);
                            LiveLogger.log("LiveEngine", "[ConversationFilter][request]");
                        }
                        filterNext();
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        // A failed org request drops only that conversation and lets the filter go
                        // on with the rest.
                        LiveLogger.log("LiveEngine", "[ConversationFilter][request] error:", error.getMessage());
                        filterNext();
                    }
                });
                return;
            }

            LiveLogger.log("LiveEngine", "[ConversationFilter][callbackResult] size:", filtered.size());

            // Reports the kept list once pending is exhausted, even when it is empty.
            notifySuccess(callback, filtered);
        }
    }
}
