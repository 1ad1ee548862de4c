/*
 * Stands for the back-end servers (part of the gateway): QR-code login and tokens.
 * A QR code is minted per request (QrcodeI/generateForLwpQr) and remembered with the device that
 * asked; the HTTP call /qr/confirm?code=..&uid=.. stands for the parent's phone that scans it: it
 * binds the code to the parent and pushes the login event (sync type 5050) to that device, which
 * then logs in with the code (QrcodeI/qrcodeLoginForLwp) and gets the parent's tokens. Refresh
 * tokens give new access tokens (OAuthI/refreshToken); /kick?uid=.. logs a parent out of every
 * device (the kick-out push).
 */
package gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.JsonCodecFactory;

final class LoginServices {

    /** How long a QR code can be confirmed, and how long an access token lasts. */
    private static final long QR_LIFETIME = 5 * 60 * 1000;
    private static final long TOKEN_LIFETIME = 2 * 60 * 60 * 1000;

    private final Gateway gateway;
    private final Map<String, Qr> codes = new ConcurrentHashMap<String, Qr>();
    private final Map<String, Long> refreshTokens = new ConcurrentHashMap<String, Long>();

    private static final class Qr {
        final Session session;
        final long created = System.currentTimeMillis();
        volatile long uid;

        Qr(Session session) {
            this.session = session;
        }
    }

    LoginServices(Gateway gateway) {
        this.gateway = gateway;
    }

    void register() {
        gateway.idl("/r/QrcodeI/generateForLwpQr", new IdlHandler() {
            @Override
            public Object handle(Call call) {
                String code = UUID.randomUUID().toString();
                codes.put(code, new Qr(call.session));
                return code;
            }
        });
        gateway.idl("/r/QrcodeI/qrcodeLoginForLwp", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                String code = call.arg(0, String.class);
                Qr qr = code == null ? null : codes.get(code);
                if (qr == null || System.currentTimeMillis() - qr.created > QR_LIFETIME) {
                    throw new GatewayError("QR_INVALID", "qr code unknown or expired");
                }
                if (qr.uid == 0) {
                    throw new GatewayError("QR_NOT_CONFIRMED", "qr code not confirmed");
                }
                codes.remove(code);
                return loginResult(qr.uid);
            }
        });
        gateway.idl("/r/OAuthI/refreshToken", new IdlHandler() {
            @Override
            public Object handle(Call call) throws Exception {
                // RefreshTokenRequest: 1 refreshToken
                String refreshToken = (String) call.field(0, 1);
                Long uid = refreshToken == null ? null : refreshTokens.get(refreshToken);
                if (uid == null) {
                    throw new GatewayError(401, "401", "refresh token invalid");
                }
                JsonObject token = new JsonObject();
                token.addProperty("accessToken", gateway.issueToken(uid));
                token.addProperty("refreshToken", refreshToken);
                token.addProperty("expireTime", System.currentTimeMillis() + TOKEN_LIFETIME);
                token.addProperty("openId", uid);
                return gateway.model("com.alibaba.wukong.auth.TokenResponse", token);
            }
        });
        gateway.http("/qr/confirm", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange);
                Qr qr = query.get("code") == null ? null : codes.get(query.get("code"));
                JsonObject parent = query.get("uid") == null ? null : gateway.find("parents", "uid", query.get("uid"));
                if (qr == null || parent == null || System.currentTimeMillis() - qr.created > QR_LIFETIME) {
                    Gateway.respond(exchange, 404, "text/plain", "unknown code or parent".getBytes("UTF-8"));
                    return;
                }
                qr.uid = parent.get("uid").getAsLong();
                qr.session.push("/s/syncDev", loginEvent(query.get("code")));
                Gateway.respond(exchange, 200, "text/plain", "confirmed".getBytes("UTF-8"));
            }
        });
        gateway.http("/kick", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String uid = query(exchange).get("uid");
                int kicked = 0;
                for (Session session : gateway.sessions()) {
                    if (uid != null && String.valueOf(session.uid).equals(uid)) {
                        Map<Integer, Object> kick = new HashMap<Integer, Object>();
                        // KickPayload: 1 token, 2 kickMsg
                        kick.put(1, session.token);
                        kick.put(2, "Your account logged in on another device");
                        gateway.revoke(session.token);
                        session.push("/push/kickoutV2", JsonCodecFactory.getCodec("p").encode(kick, true));
                        session.uid = 0;
                        kicked++;
                    }
                }
                Gateway.respond(exchange, 200, "text/plain", ("kicked " + kicked).getBytes("UTF-8"));
            }
        });
    }

    /**
     * The syncDev push of the QR login: a SyncBundle without sync position holding one item of
     * type 5050, a CommonEventModel about the code.
     */
    private static byte[] loginEvent(String code) {
        Map<Integer, Object> event = new HashMap<Integer, Object>();
        // CommonEventModel: 2 bizType, 3 objectCreateTime, 4 objectId, 9 transId
        event.put(2, 5050);
        event.put(3, System.currentTimeMillis());
        event.put(4, code);
        event.put(9, UUID.randomUUID().toString());
        Map<Integer, Object> item = new HashMap<Integer, Object>();
        // PayloadItem: 1 type, 2 data
        item.put(1, 5050);
        item.put(2, JsonCodecFactory.getCodec("p").encode(event, true));
        Map<Integer, Object> batch = new HashMap<Integer, Object>();
        // PayloadBatch: 1 batchId, 2 batchSeq, 4 batchCursor, 6 items, 7 startTime
        batch.put(1, 0L);
        batch.put(2, 0L);
        batch.put(4, 0L);
        batch.put(6, new Object[]{item});
        batch.put(7, 0L);
        Map<Integer, Object> bundle = new HashMap<Integer, Object>();
        // SyncBundle: 1 syncInfo
        bundle.put(1, batch);
        return JsonCodecFactory.getCodec("p").encode(bundle, true);
    }

    private Object loginResult(long uid) throws Exception {
        String refreshToken = UUID.randomUUID().toString();
        refreshTokens.put(refreshToken, uid);
        JsonObject parent = gateway.find("parents", "uid", uid);
        JsonObject extension = new JsonObject();
        extension.add("userProfileModel", UserServices.profile(gateway, uid));
        JsonObject result = new JsonObject();
        result.addProperty("domain", "dingding");
        result.addProperty("openId", uid);
        result.addProperty("nick", parent.get("nick").getAsString());
        result.addProperty("accessToken", gateway.issueToken(uid));
        result.addProperty("refreshToken", refreshToken);
        result.addProperty("expiredTime", System.currentTimeMillis() + TOKEN_LIFETIME);
        result.add("userProfileExtensionModel", extension);
        return gateway.model("com.alibaba.dingtalk.study.idl.login.models.LoginResultModel", result);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
