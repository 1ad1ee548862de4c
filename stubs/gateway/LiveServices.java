/*
 * Stands for the back-end servers (part of the gateway): the live services the app calls
 * (timing, room, stream, records) and the user profile and org lookups beside them. Answers come
 * from the data's "lives", "users" and "orgs" lists and what the calls before them did:
 * - lives: {uuid, cid, title, anchorId, anchorNickname, cover (a file of the data folder or a
 *   URL), hls (likewise), status (0 on air, 1 ended: a record), landscape, datetime, duration
 *   (seconds; the app is given ms), heartbeatSeconds};
 * - users: {uid, nick, name, avatarMediaId, gender, city}; orgs: {orgId, orgName, authLevel,
 *   corpId, logoMediaId}.
 * Entering a room counts the viewer (uv: distinct viewers, online: those in the room now, pv:
 * entries) and pushes the new count to those in the room (the power message "powermsg": a
 * length-delimited header with the live's uuid as topic, then the join notification); timing
 * keeps each viewer's watched seconds per live.
 */
package gateway;

import com.alibaba.android.dingtalk.live.idl.models.ContinueTimingReq;
import com.alibaba.android.dingtalk.live.idl.models.ContinueTimingRsp;
import com.alibaba.android.dingtalk.live.idl.models.EndTimingV2Req;
import com.alibaba.android.dingtalk.live.idl.models.EndTimingV2Rsp;
import com.alibaba.android.dingtalk.live.idl.models.EnterRoomReqModel;
import com.alibaba.android.dingtalk.live.idl.models.EnterRoomRspModel;
import com.alibaba.android.dingtalk.live.idl.models.LeaveRoomReqModel;
import com.alibaba.android.dingtalk.live.idl.models.LeaveRoomRspModel;
import com.alibaba.android.dingtalk.live.idl.models.ListLiveRecordsReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListLiveRecordsRspModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveDetailCoreInfoModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveDetailModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveInfoListItemModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveInfoListReqModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveInfoModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveStatistics;
import com.alibaba.android.dingtalk.live.idl.models.StartTimingV2Req;
import com.alibaba.android.dingtalk.live.idl.models.StartTimingV2Rsp;
import com.alibaba.android.dingtalk.live.msg.nano.HeaderV1;
import com.alibaba.android.dingtalk.live.msg.nano.SysBizV1;
import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.dingtalk.study.idl.user.models.UserProfileModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.JsonCodec;
import unnamed.JsonCodecFactory;

/**
 * Register builds one instance and binds each IDL path to a handler that decodes the call's
 * arguments and hands them to a method. Each live is looked up through live(), which gives a 404
 * GatewayError for a null or unknown uuid or for a cid that does not match. The counts and timings
 * sit in in-memory concurrent maps, and the data's own "pv" and "uv" are added on top of them. For
 * the same uid, uuid and transId, startTiming must come before continueTiming or endTiming, or
 * those calls fail with NO_TIMING.
 */
public final class LiveServices {

    private static final JsonCodec PACK = JsonCodecFactory.getCodec("p");

    private final Gateway gateway;
    /** Per live uuid: the viewers ever in its room, those in it now, and the entries. */
    private final Map<String, Set<Long>> viewers = new ConcurrentHashMap<String, Set<Long>>();
    private final Map<String, Set<Long>> online = new ConcurrentHashMap<String, Set<Long>>();
    private final Map<String, Integer> entries = new ConcurrentHashMap<String, Integer>();
    /** Per "uid/uuid/transId": when the running timing began or last beat, in ms. */
    private final Map<String, Long> timings = new ConcurrentHashMap<String, Long>();
    /** Per "uid/uuid": the seconds watched. */
    private final Map<String, Long> watched = new ConcurrentHashMap<String, Long>();

    private LiveServices(Gateway gateway) {
        this.gateway = gateway;
    }

    static void register(Gateway gateway) {
        final LiveServices services = new LiveServices(gateway);
        gateway.idl("/r/LiveStatistics/startTimingV2", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                StartTimingV2Req req = call.arg(0, StartTimingV2Req.class);
                return services.startTiming(call.uid(), req);
            }
        });
        gateway.idl("/r/LiveStatistics/continueTiming", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                ContinueTimingReq req = call.arg(0, ContinueTimingReq.class);
                return services.continueTiming(call.uid(), req);
            }
        });
        gateway.idl("/r/LiveStatistics/endTimingV2", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                EndTimingV2Req req = call.arg(0, EndTimingV2Req.class);
                return services.endTiming(call.uid(), req);
            }
        });
        gateway.idl("/r/LiveRoom/enterRoom", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                EnterRoomReqModel req = call.arg(0, EnterRoomReqModel.class);
                return services.enterRoom(call.uid(), req);
            }
        });
        gateway.idl("/r/LiveRoom/leaveRoom", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                LeaveRoomReqModel req = call.arg(0, LeaveRoomReqModel.class);
                return services.leaveRoom(call.uid(), req);
            }
        });
        gateway.idl("/r/LiveStream/getLiveInfoListByUuids", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                call.uid();
                List<LiveInfoListReqModel> reqs = call.arg(0, new TypeToken<List<LiveInfoListReqModel>>() {
                }.getType());
                return services.liveInfoList(reqs);
            }
        });
        gateway.idl("/r/LiveStream/getLiveDetail", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                call.uid();
                String cid = call.arg(0, String.class);
                String uuid = call.arg(1, String.class);
                return services.liveDetail(cid, uuid);
            }
        });
        gateway.idl("/r/LiveRecord/listLiveRecords", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                call.uid();
                ListLiveRecordsReqModel req = call.arg(0, ListLiveRecordsReqModel.class);
                return services.liveRecords(req);
            }
        });
        gateway.idl("/r/UserMixI/getUserProfileByUid", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                call.uid();
                Long uid = call.arg(0, Long.class);
                return services.userProfile(uid);
            }
        });
        gateway.idl("/r/ContactI/getOrgInfo", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                call.uid();
                Long orgId = call.arg(0, Long.class);
                return services.orgInfo(orgId);
            }
        });
    }

    private JsonObject live(String cid, String uuid) throws GatewayError {
        JsonObject live = uuid == null ? null : gateway.find("lives", "uuid", uuid);
        if (live == null || (cid != null && !cid.equals(string(live, "cid")))) {
            throw new GatewayError(404, "404", "no live " + uuid + " in " + cid);
        }
        return live;
    }

    StartTimingV2Rsp startTiming(long uid, StartTimingV2Req req) throws GatewayError {
        JsonObject live = live(req.cid, req.uuid);
        if (number(live, "status", 0) != 0) {
            throw new GatewayError("LIVE_ENDED", "live " + req.uuid + " has ended");
        }
        timings.put(uid + "/" + req.uuid + "/" + req.transId, System.currentTimeMillis());
        StartTimingV2Rsp rsp = new StartTimingV2Rsp();
        JsonElement seconds = live.has("heartbeatSeconds") ? live.get("heartbeatSeconds") : gateway.data.get("liveHeartbeatSeconds");
        rsp.heartbeatIntervalSeconds = seconds == null ? 60 : seconds.getAsInt();
        return rsp;
    }

    /** The answer carries nothing (ContinueTimingRsp has no fields): null. */
    ContinueTimingRsp continueTiming(long uid, ContinueTimingReq req) throws GatewayError {
        live(req.cid, req.uuid);
        count(uid, req.uuid, req.transId, true);
        return null;
    }

    /** The answer carries nothing (EndTimingV2Rsp has no fields): null. */
    EndTimingV2Rsp endTiming(long uid, EndTimingV2Req req) throws GatewayError {
        live(req.cid, req.uuid);
        count(uid, req.uuid, req.transId, false);
        return null;
    }

    /** Adds the time since the timing's start or last beat to what the viewer watched. */
    private void count(long uid, String uuid, String transId, boolean goesOn) throws GatewayError {
        String key = uid + "/" + uuid + "/" + transId;
        Long since = goesOn ? timings.get(key) : timings.remove(key);
        if (since == null) {
            throw new GatewayError("NO_TIMING", "no timing " + transId + " of live " + uuid);
        }
        long now = System.currentTimeMillis();
        if (goesOn) {
            timings.put(key, now);
        }
        Long seconds = watched.get(uid + "/" + uuid);
        watched.put(uid + "/" + uuid, (seconds == null ? 0 : seconds) + (now - since) / 1000);
        gateway.log("watched " + uuid + " by " + uid + ": " + watched.get(uid + "/" + uuid) + " s");
    }

    EnterRoomRspModel enterRoom(long uid, EnterRoomReqModel req) throws GatewayError {
        JsonObject live = live(req.cid, req.uuid);
        members(viewers, req.uuid).add(uid);
        members(online, req.uuid).add(uid);
        Integer count = entries.get(req.uuid);
        entries.put(req.uuid, count == null ? 1 : count + 1);
        pushJoin(live);
        EnterRoomRspModel rsp = new EnterRoomRspModel();
        rsp.liveInfo = liveInfo(live);
        rsp.statistics = statistics(live);
        return rsp;
    }

    LeaveRoomRspModel leaveRoom(long uid, LeaveRoomReqModel req) throws GatewayError {
        JsonObject live = live(req.cid, req.uuid);
        if (!members(online, req.uuid).remove(uid)) {
            throw new GatewayError("NOT_IN_ROOM", "not in the room of live " + req.uuid);
        }
        pushJoin(live);
        // LeaveRoomRspModel has no fields: the answer carries nothing.
        return null;
    }

    /** Tells the devices in the room of the live how many have joined it. */
    private void pushJoin(JsonObject live) {
        String uuid = string(live, "uuid");
        LiveStatistics statistics = statistics(live);
        HeaderV1.Header header = new HeaderV1.Header();
        header.topic = uuid;
        SysBizV1.JoinNotify notify = new SysBizV1.JoinNotify();
        notify.totalCount = statistics.uv;
        notify.onlineCount = statistics.onlineCount;
        notify.pageViewCount = statistics.pv;
        byte[] body = MessageNano.toByteArray(notify);
        byte[] message = new byte[CodedOutputByteBufferNano.computeMessageSizeNoTag(header) + body.length];
        Set<Long> room = members(online, uuid);
        try {
            CodedOutputByteBufferNano output = CodedOutputByteBufferNano.newInstance(message);
            output.writeMessageNoTag(header);
            output.writeRawBytes(body);
            for (Session session : gateway.sessions()) {
                if (room.contains(session.uid)) {
                    session.push("/s/powermsg", PACK.encode(message, true));
                }
            }
        } catch (IOException e) {
            gateway.log("powermsg of " + uuid + " lost: " + e);
        }
    }

    private static Set<Long> members(Map<String, Set<Long>> rooms, String uuid) {
        Set<Long> set = rooms.get(uuid);
        if (set == null) {
            set = ConcurrentHashMap.newKeySet();
            rooms.put(uuid, set);
        }
        return set;
    }

    /** The lives asked for that the data has, in the order asked; unknown ones are left out. */
    List<LiveInfoListItemModel> liveInfoList(List<LiveInfoListReqModel> reqs) {
        List<LiveInfoListItemModel> items = new ArrayList<LiveInfoListItemModel>();
        if (reqs == null) {
            return items;
        }
        for (LiveInfoListReqModel req : reqs) {
            JsonObject live;
            try {
                live = live(req.cid, req.uuid);
            } catch (GatewayError e) {
                continue;
            }
            LiveInfoListItemModel item = new LiveInfoListItemModel();
            item.cid = string(live, "cid");
            LiveDetailCoreInfoModel core = new LiveDetailCoreInfoModel();
            core.liveUuid = string(live, "uuid");
            core.title = string(live, "title");
            core.anchorId = (long) number(live, "anchorId", 0);
            core.status = (int) number(live, "status", 0);
            core.isLandscape = (int) number(live, "landscape", 1);
            String cover = url(string(live, "cover"));
            if (cover != null) {
                core.coverUrlMap = new HashMap<String, String>();
                core.coverUrlMap.put("RATIO_1_1", cover);
                core.coverUrlMap.put("RATIO_16_9", cover);
            }
            item.liveDetailCoreInfo = core;
            item.liveStatistics = statistics(live);
            items.add(item);
        }
        return items;
    }

    LiveDetailModel liveDetail(String cid, String uuid) throws GatewayError {
        JsonObject live = live(cid, uuid);
        LiveDetailModel detail = new LiveDetailModel();
        detail.liveInfo = liveInfo(live);
        detail.statistics = statistics(live);
        if (number(live, "status", 0) == 0) {
            detail.liveUrlHls = url(string(live, "hls"));
        }
        return detail;
    }

    /** The ended lives of the conversation, newest first, one page of them. */
    ListLiveRecordsRspModel liveRecords(ListLiveRecordsReqModel req) throws GatewayError {
        if (req == null || req.cid == null) {
            throw new GatewayError("BAD_REQUEST", "no conversation");
        }
        List<JsonObject> records = new ArrayList<JsonObject>();
        for (JsonElement element : gateway.list("lives")) {
            JsonObject live = element.getAsJsonObject();
            if (req.cid.equals(string(live, "cid")) && number(live, "status", 0) == 1) {
                records.add(live);
            }
        }
        java.util.Collections.sort(records, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(number(b, "datetime", 0), number(a, "datetime", 0));
            }
        });
        int index = req.index == null ? 0 : Math.max(0, req.index);
        int count = req.count == null ? 10 : Math.max(0, req.count);
        ListLiveRecordsRspModel rsp = new ListLiveRecordsRspModel();
        rsp.records = new ArrayList<LiveInfoModel>();
        for (int i = index; i < records.size() && i < index + count; i++) {
            rsp.records.add(liveInfo(records.get(i)));
        }
        rsp.isEnd = index + count >= records.size() ? 1 : 0;
        return rsp;
    }

    UserProfileModel userProfile(Long uid) throws GatewayError {
        JsonObject user = uid == null ? null : gateway.find("users", "uid", uid);
        if (user == null) {
            throw new GatewayError(404, "404", "no user " + uid);
        }
        UserProfileModel profile = new UserProfileModel();
        profile.uid = uid;
        profile.nick = string(user, "nick");
        profile.name = string(user, "name");
        profile.avatarMediaId = string(user, "avatarMediaId");
        profile.gender = string(user, "gender");
        profile.city = string(user, "city");
        profile.isActive = true;
        profile.status = 0;
        return profile;
    }

    OrganizationModel orgInfo(Long orgId) throws GatewayError {
        JsonObject org = orgId == null ? null : gateway.find("orgs", "orgId", orgId);
        if (org == null) {
            throw new GatewayError(404, "404", "no org " + orgId);
        }
        OrganizationModel model = new OrganizationModel();
        model.orgId = orgId;
        model.orgName = string(org, "orgName");
        model.authLevel = (int) number(org, "authLevel", 0);
        model.corpId = string(org, "corpId");
        model.logoMediaId = string(org, "logoMediaId");
        return model;
    }

    private LiveInfoModel liveInfo(JsonObject live) {
        LiveInfoModel info = new LiveInfoModel();
        info.cid = string(live, "cid");
        info.liveUuid = string(live, "uuid");
        info.title = string(live, "title");
        info.anchorId = number(live, "anchorId", 0);
        info.anchorNickname = string(live, "anchorNickname");
        info.status = (int) number(live, "status", 0);
        info.isLandscape = (int) number(live, "landscape", 1);
        info.coverUrl = url(string(live, "cover"));
        info.largeCoverUrl = info.coverUrl;
        info.playUrl = url(string(live, "hls"));
        info.datetime = number(live, "datetime", 0);
        info.duration = number(live, "duration", 0) * 1000;
        Integer pv = entries.get(info.liveUuid);
        info.pv = (int) number(live, "pv", 0) + (pv == null ? 0 : pv);
        return info;
    }

    private LiveStatistics statistics(JsonObject live) {
        String uuid = string(live, "uuid");
        LiveStatistics statistics = new LiveStatistics();
        Integer pv = entries.get(uuid);
        statistics.pv = (int) number(live, "pv", 0) + (pv == null ? 0 : pv);
        statistics.uv = (int) number(live, "uv", 0) + members(viewers, uuid).size();
        statistics.onlineCount = members(online, uuid).size();
        statistics.viewerCount = statistics.uv;
        statistics.duration = number(live, "duration", 0) * 1000;
        statistics.title = string(live, "title");
        statistics.coverUrl = url(string(live, "cover"));
        return statistics;
    }

    /** A file of the data folder as the gateway's URL of it; a URL stays as it is. */
    private String url(String value) {
        if (value == null || value.contains("://")) {
            return value;
        }
        return gateway.httpUrl() + "/files/" + value;
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static long number(JsonObject object, String name, long fallback) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? fallback : element.getAsLong();
    }
}
