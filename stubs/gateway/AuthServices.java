/*
 * Stands for the back-end servers (part of the gateway): the login and account side. It mints
 * the login QR codes, takes the confirm call that stands for the parent's phone scanning a code
 * (HTTP /qr/confirm?uid=PARENT[&code=CODE], without a code: the code shown last), pushes the
 * login event to the device that showed the code, logs it in with the code, renews tokens, kicks
 * a user out (HTTP /kick?uid=USER[&msg=TEXT]), and answers the sync, app status, cloud setting
 * and client log calls of the auth client.
 */
package gateway;

import com.alibaba.android.dingtalk.userbase.idl.UserProfileExtensionModel;
import com.alibaba.dingtalk.study.idl.login.models.CommonEventModel;
import com.alibaba.dingtalk.study.idl.login.models.LoginResultModel;
import com.alibaba.dingtalk.study.idl.user.models.AuthOrgModel;
import com.alibaba.dingtalk.study.idl.user.models.UserProfileModel;
import com.alibaba.wukong.auth.KickPayload;
import com.alibaba.wukong.auth.PayloadBatch;
import com.alibaba.wukong.auth.PayloadItem;
import com.alibaba.wukong.auth.RefreshTokenRequest;
import com.alibaba.wukong.auth.SyncBundle;
import com.alibaba.wukong.auth.SyncRecord;
import com.alibaba.wukong.auth.TokenResponse;
import com.alibaba.wukong.idl.log.models.AlarmModel;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.JsonCodec;
import unnamed.JsonCodecFactory;

final class AuthServices {

    /** The sync type of the login event the device's QrLoginSyncHandler takes. */
    static final int QR_LOGIN_EVENT = 5050;
    /** Tokens live this long (the data's "tokenTtlSeconds" overrides). */
    private static final long TOKEN_TTL = 7L * 24 * 3600 * 1000;
    /** A code not confirmed and used within this time is refused (the data's "qrCodeTtlSeconds"). */
    private static final long QR_TTL = 180L * 1000;

    private static final JsonCodec PACK = JsonCodecFactory.getCodec("p");

    private final Gateway gateway;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, QrCode> codes = new ConcurrentHashMap<String, QrCode>();
    private final Map<String, Long> refreshTokens = new ConcurrentHashMap<String, Long>();
    /** The acknowledged sync position of each user and topic. */
    private final Map<String, SyncRecord> positions = new ConcurrentHashMap<String, SyncRecord>();

    private static final class QrCode {
        final String code;
        final Session session;
        final long minted;
        volatile long uid;
        volatile boolean used;

        QrCode(String code, Session session, long minted) {
            this.code = code;
            this.session = session;
            this.minted = minted;
        }
    }

    private AuthServices(Gateway gateway) {
        this.gateway = gateway;
    }

    static void register(final Gateway gateway) {
        final AuthServices auth = new AuthServices(gateway);
        gateway.idl("/r/QrcodeI/generateForLwpQr", new IdlHandler() {
            @Override
            public Object handle(Call call) {
                return auth.mint(call.session);
            }
        });
        gateway.idl("/r/QrcodeI/qrcodeLoginForLwp", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                return auth.login(call.arg(0, String.class), call.session);
            }
        });
        gateway.idl("/r/OAuthI/refreshToken", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                return auth.refresh(call.arg(0, RefreshTokenRequest.class));
            }
        });
        gateway.idl("/r/Sync/getState", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                return auth.position(call.uid(), call.arg(0, SyncRecord.class));
            }
        });
        gateway.idl("/r/Sync/getDiff", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                return auth.diff(call.uid(), call.arg(0, SyncRecord.class));
            }
        });
        gateway.idl("/r/Sync/ackDiff", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                SyncRecord record = call.arg(0, SyncRecord.class);
                auth.positions.put(call.uid() + "/" + record.value, record);
                return null;
            }
        });
        gateway.idl("/r/AppStatus/switchTo", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                Integer status = call.arg(0, Integer.class);
                gateway.log("app status of uid " + call.session.uid + ": " + (status != null && status == 0 ? "active" : "silent"));
                return null;
            }
        });
        gateway.idl("/r/CloudSetting/getLatestSetting", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                call.uid();
                return null;
            }
        });
        gateway.idl("/r/ClientLog/alarm", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                AlarmModel alarm = call.arg(0, AlarmModel.class);
                gateway.log("client alarm from uid " + call.session.uid + ": " + (alarm == null ? null : alarm.moduleName + " " + alarm.subtype + " " + alarm.subtypeDesc + " " + alarm.reason));
                return null;
            }
        });
        gateway.http("/qr/confirm", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange);
                String answer;
                int status = 200;
                try {
                    answer = auth.confirm(query.get("code"), parseLong(query.get("uid")));
                } catch (GatewayError e) {
                    status = e.status;
                    answer = e.getMessage();
                }
                Gateway.respond(exchange, status, "text/plain", answer.getBytes("UTF-8"));
            }
        });
        gateway.http("/kick", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange);
                int kicked = auth.kick(parseLong(query.get("uid")), query.get("msg"));
                Gateway.respond(exchange, kicked > 0 ? 200 : 404, "text/plain", ("kicked " + kicked).getBytes("UTF-8"));
            }
        });
    }

    private String newCode() {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private long ttl(String name, long millis) {
        return gateway.data.has(name) ? gateway.data.get(name).getAsLong() * 1000 : millis;
    }

    /** A new code for the device on this connection. */
    String mint(Session session) {
        String code = newCode();
        codes.put(code, new QrCode(code, session, System.currentTimeMillis()));
        gateway.log("qr code minted for device " + session.deviceId);
        return code;
    }

    private QrCode live(String code) throws GatewayError {
        QrCode qr = code == null ? null : codes.get(code);
        if (qr == null) {
            throw new GatewayError("11020", "qr code unknown");
        }
        if (qr.used || System.currentTimeMillis() - qr.minted > ttl("qrCodeTtlSeconds", QR_TTL)) {
            codes.remove(code);
            throw new GatewayError("11021", "qr code expired");
        }
        return qr;
    }

    /** The code minted last: the one the device shows now. */
    private String newest() {
        QrCode newest = null;
        for (QrCode qr : codes.values()) {
            if (newest == null || qr.minted > newest.minted) {
                newest = qr;
            }
        }
        return newest == null ? null : newest.code;
    }

    /**
     * The parent's phone confirms the code: the device that showed it gets the login event.
     */
    String confirm(String code, long uid) throws GatewayError {
        QrCode qr = live(code == null ? newest() : code);
        if (gateway.find("parents", "uid", uid) == null) {
            throw new GatewayError(404, "404", "no parent " + uid);
        }
        qr.uid = uid;
        CommonEventModel event = new CommonEventModel();
        event.bizType = QR_LOGIN_EVENT;
        event.objectId = code;
        event.objectType = 1;
        event.objectCreateTime = qr.minted;
        event.deviceIds = Collections.singletonList(qr.session.deviceId);
        event.transId = newCode();
        PayloadItem item = new PayloadItem();
        item.type = QR_LOGIN_EVENT;
        item.data = PACK.encode(event, true);
        // all positions 0: the device takes the event at once, outside its sync sequence
        PayloadBatch batch = new PayloadBatch();
        batch.batchId = 0L;
        batch.batchSeq = 0L;
        batch.batchCursor = 0L;
        batch.startTime = 0L;
        batch.timestamp = System.currentTimeMillis();
        batch.finished = false;
        batch.items = new ArrayList<PayloadItem>(Collections.singletonList(item));
        SyncBundle bundle = new SyncBundle();
        bundle.syncInfo = batch;
        try {
            qr.session.push("/s/syncDev", PACK.encode(bundle, true));
        } catch (IOException e) {
            throw new GatewayError(503, "503", "device gone: " + e.getMessage());
        }
        gateway.log("qr code confirmed by uid " + uid);
        return "confirmed";
    }

    /**
     * The device logs in with a code its parent confirmed; a code logs in once.
     */
    LoginResultModel login(String code, Session session) throws GatewayError {
        QrCode qr = live(code);
        if (qr.session.deviceId == null || !qr.session.deviceId.equals(session.deviceId)) {
            throw new GatewayError("11022", "qr code of another device");
        }
        if (qr.uid == 0) {
            throw new GatewayError("11023", "qr code not confirmed");
        }
        qr.used = true;
        JsonObject parent = gateway.find("parents", "uid", qr.uid);
        LoginResultModel result = new LoginResultModel();
        result.domain = "dingding";
        result.openId = qr.uid;
        result.nick = string(parent, "nick");
        result.avatarMediaId = string(parent, "avatarMediaId");
        issue(qr.uid, result);
        UserProfileModel profile = new UserProfileModel();
        profile.uid = qr.uid;
        profile.nick = result.nick;
        profile.gender = string(parent, "gender");
        profile.mobile = string(parent, "mobile");
        profile.avatarMediaId = result.avatarMediaId;
        String orgName = string(parent, "orgName");
        if (orgName != null) {
            profile.orgInfo = new AuthOrgModel();
            profile.orgInfo.orgName = orgName;
        }
        result.userProfileExtensionModel = new UserProfileExtensionModel();
        result.userProfileExtensionModel.userProfileModel = profile;
        gateway.log("qr login of uid " + qr.uid);
        return result;
    }

    private void issue(long uid, LoginResultModel result) {
        TokenResponse tokens = tokens(uid);
        result.accessToken = tokens.accessToken;
        result.refreshToken = tokens.refreshToken;
        result.expiredTime = tokens.expireTime;
    }

    private TokenResponse tokens(long uid) {
        TokenResponse tokens = new TokenResponse();
        tokens.openId = uid;
        tokens.accessToken = gateway.issueToken(uid);
        tokens.refreshToken = newCode();
        tokens.expireTime = System.currentTimeMillis() + ttl("tokenTtlSeconds", TOKEN_TTL);
        refreshTokens.put(tokens.refreshToken, uid);
        return tokens;
    }

    /** New tokens for a refresh token; the old refresh token is spent. */
    TokenResponse refresh(RefreshTokenRequest request) throws GatewayError {
        Long uid = request == null || request.refreshToken == null ? null : refreshTokens.remove(request.refreshToken);
        if (uid == null) {
            throw new GatewayError(401, "401", "refresh token invalid");
        }
        return tokens(uid);
    }

    SyncRecord position(long uid, SyncRecord request) {
        SyncRecord known = positions.get(uid + "/" + (request == null ? null : request.value));
        if (known != null) {
            return known;
        }
        SyncRecord start = new SyncRecord();
        start.maxSeq = 0L;
        start.minSeq = 0L;
        start.seqCursor = 0L;
        start.timestamp = 0L;
        start.value = request == null ? null : request.value;
        return start;
    }

    /** The gateway keeps no sync log beyond the pushes: a diff holds no items after a position. */
    PayloadBatch diff(long uid, SyncRecord request) {
        SyncRecord at = position(uid, request);
        PayloadBatch batch = new PayloadBatch();
        batch.batchId = at.minSeq;
        batch.batchSeq = at.minSeq;
        batch.batchCursor = at.maxSeq;
        batch.startTime = at.seqCursor;
        batch.timestamp = at.timestamp;
        batch.finished = false;
        batch.items = new ArrayList<PayloadItem>();
        return batch;
    }

    /** Ends the user's sessions: the devices get the kick-out push and the tokens stop working. */
    int kick(long uid, String msg) throws IOException {
        int kicked = 0;
        for (Session session : gateway.sessions()) {
            if (uid != 0 && session.uid == uid) {
                KickPayload payload = new KickPayload();
                payload.kickMsg = msg;
                session.push("/push/kickoutV2", PACK.encode(payload, true));
                gateway.revoke(session.token);
                session.uid = 0;
                kicked++;
            }
        }
        for (Map.Entry<String, Long> entry : refreshTokens.entrySet()) {
            if (entry.getValue() == uid) {
                refreshTokens.remove(entry.getKey());
            }
        }
        gateway.log("kicked uid " + uid + " from " + kicked + " device(s)");
        return kicked;
    }

    private static String string(JsonObject item, String field) {
        return item != null && item.has(field) && !item.get(field).isJsonNull() ? item.get(field).getAsString() : null;
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
