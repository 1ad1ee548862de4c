/*
 * Singleton that keeps a periodic heartbeat running over the message bus and decides how to answer
 * server commands. sendBeat builds a BeatHeartInfo once, refreshes a few fields on each call, and
 * posts the result as JSON on the player_accs channel. It then schedules message 304 on
 * heartHandler, so handleMessage calls sendBeat again after UpsAccsConfig's interval; stopBeat
 * cancels that loop. The first sendBeat also registers CmdReceiver. CmdReceiver fills currentCmd
 * and lastCmd and calls executeUpsCmd, which either forwards the command to commandHandler or
 * answers it through sendCmdResponse.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ut.device.UTDevice;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.yunos.tv.player.OTTPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放器后台通讯的总模块集成管理类
 */

public final class PlayerAccsManager {

    /**
     * Public and non-final; getInstance creates it lazily.
     */
    public static PlayerAccsManager instance = null;
    // 是否已经发送过uplog.
    private Boolean beatSent = new Boolean(false);
    // vip状态
    public int vipState;
    // 登录状态
    public int loginState;

    // 心跳管理的处理
    public Handler heartHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Message 304 is the only one handled; sendBeat both runs here and reschedules it,
            // which forms the heartbeat loop.
            switch (msg.what) {
                case 304:
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("MediaPlayerAccs", " ups beat heart");
                    }
                    sendBeat();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Synchronized so only one instance is created. heartHandler uses the no-argument Handler
     * constructor, so the thread that first calls this must have a Looper, and heartbeats then run
     * on that thread.
     */
    public static synchronized PlayerAccsManager getInstance() {
        if (null == instance) {
            instance = new PlayerAccsManager();
        }
        return instance;
    }

    /**
     * Cancels every pending message and callback, including the next scheduled beat. beatInfo and
     * the registered listener are kept, so a later sendBeat continues the same count.
     */
    public final void stopBeat() {
        if (null != heartHandler) {
            heartHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Becomes true after the first sendBeat and is never set back to false.
     */
    public final boolean isBeatSent() {
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("MediaPlayerAccs", " log: " + beatSent);
        }
        return beatSent;
    }

    public final void sendBeat() {
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("MediaPlayerAccs", "sendUpsAccsData");
        }
        // Dropping any queued 304 first leaves exactly one pending beat, even when sendBeat is
        // called directly while a timer is waiting.
        heartHandler.removeMessages(304);
        // Runs on the first call only: it creates the payload, registers CmdReceiver under
        // "player_accs_reciever" and snapshots the user, stream and program values. Later calls
        // reuse this snapshot.
        if (null == beatInfo) {
            beatInfo = BeatHeartInfo.create();
            // Starts at -1 so that the increment below numbers the first beat 0; the third call
            // sends beatCount 2.
            beatInfo.beatCount = -1;
            accsListener = new CmdReceiver(this);
            MessageBus.getInstance().register("player_accs_reciever", accsListener);
            final Date date = new Date();
            beatInfo.beatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            beatInfo.areaCode = PlayerAccsParams.getAreaCode();
            beatInfo.userId = PlayerAccsParams.getUserId();
            beatInfo.loggedIn = PlayerAccsParams.isLoggedIn() ? "1" : "-1";
            beatInfo.vip = PlayerAccsParams.isVip() ? "1" : "-1";
            beatInfo.vid = PlayerAccsParams.getVid();
            beatInfo.streamType = PlayerAccsParams.getStreamType();
            beatInfo.clarityLevel = String.valueOf(PlayerAccsParams.getClarityLevel());
            beatInfo.streamTypes = PlayerAccsParams.getStreamTypes();
            beatInfo.paidType = PlayerAccsParams.getPaidType();
            beatInfo.bizTag = "";
            beatInfo.showId = PlayerAccsParams.getEncodeId();
            beatInfo.bizId = "1000";
            beatInfo.clientIp = PlayerAccsParams.getClientIp();
            beatInfo.vipType = "";
            beatInfo.psid = PlayerAccsParams.getPsid();
            beatInfo.appVersion = PlayerStatsInfo.getInstance().appVer;
            beatInfo.appTag = OttUtManager.getInstance().appTag;
            beatInfo.errorCode = "0";
        }
        // Only the count, stream type and login/VIP states are refreshed on every beat. vid,
        // userId, areaCode and the other snapshot fields keep their first-call values.
        beatInfo.beatCount++;
        beatInfo.streamType = PlayerAccsParams.getStreamType();
        beatInfo.loginState = String.valueOf(loginState);
        beatInfo.vipState = String.valueOf(vipState);
        // playerInfo is updated only when a provider exists; otherwise it keeps its previous
        // value.
        if (OTTPlayer.getInstance().playerInfoProvider != null) {
            final FluentStringBuilder builder = FluentStringBuilder.create();
            builder.append("userid=").append(beatInfo.userId).append("&deviceid=").append(beatInfo.deviceId)
                    .append("&vid=").append(beatInfo.vid).append("&showid=").append(beatInfo.showId)
                    .append("&viptype=").append(beatInfo.vipType).append("&hbid=").append(beatInfo.beatCount);
            final PlayerInfoProvider provider = OTTPlayer.getInstance().playerInfoProvider;
            builder.toString();
            beatInfo.playerInfo = provider.getPlayerInfo();
        }
        // The whole BeatHeartInfo is serialized to a string and nested under "content" with
        // msgType "1", so the payload carries JSON inside a JSON string.
        final String value = JSON.toJSONString(beatInfo);
        final JSONObject json = new JSONObject();
        try {
            json.put("msgType", "1");
            json.put("content", value);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        beatSent = new Boolean(true);
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logInfo("MediaPlayerAccs", " accs ups value: " + json.toString());
        }
        MessageBus.getInstance().send("player_accs", json.toString().getBytes());
        // Schedules the next beat; the loop continues until stopBeat removes message 304.
        heartHandler.sendEmptyMessageDelayed(304, UpsAccsConfig.getUpsBeatHeartInterval());
    }
    /**
     * Created and registered on the first sendBeat.
     */
    public MessageListener accsListener = null;
    /**
     * Receives the commands that executeUpsCmd accepts.
     */
    public Callback3 commandHandler = null;
    public BeatHeartInfo beatInfo = null;
    /**
     * Set by CmdReceiver for each incoming string; lastCmd holds the one before it, which
     * executeUpsCmd uses to detect repeats.
     */
    UpsCmd currentCmd = null;
    UpsCmd lastCmd = null;

    /**
     * Decides the outcome of a parsed command. Types other than 1 and 2 get 400. With no earlier
     * command, a type-1 command whose vid differs from the playing vid gets 403; otherwise the
     * command goes to commandHandler. For later commands, an empty cmdId is ignored and a cmdId
     * equal to lastCmd's gets 402. A type-1 command for another vid gets 403, but only if its vid
     * is non-empty. Commands without content get 200 for types 1 and 2 and are not forwarded. A
     * null cmd does nothing.
     */
    static void executeUpsCmd(final PlayerAccsManager manager, UpsCmd cmd) {
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("MediaPlayerAccs", " execute ups cmd real vid: " + PlayerAccsParams.getVid());
        }
        boolean effective = true;
        if (null != cmd && null != cmd.content) {
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("MediaPlayerAccs", " execute ups cmd receive vid: " + cmd.content.vid);
            }
            // Checked before lastCmd, so an unknown type is rejected even for the first command.
            if (cmd.cmdType != 1 && cmd.cmdType != 2) {
                sendCmdResponse(cmd, 400);
            } else if (null == manager.lastCmd) {
                // 第一次请求的cmd.
                if (cmd.cmdType == 1 && !PlayerAccsParams.getVid().equals(cmd.content.vid)) {
                    // Example: playing vid "A" and a type-1 command for "B" gives 403, and nothing
                    // is forwarded. A first command of type 2 skips the vid check entirely.
                    sendCmdResponse(cmd, 403);
                } else if (null != manager.commandHandler) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("MediaPlayerAccs", "accs command execute: " + manager.commandHandler);
                    }
                    manager.commandHandler.onEvent(cmd);
                }
            } else if (TextUtils.isEmpty(cmd.cmdId)) {
                // cmdid为空, 不处理
            } else {
                final UpsCmd lastCmd = manager.lastCmd;
                // The do/while(false) lets each rejecting case break out with effective set to
                // false.
                if (null != lastCmd) {
                    // 先检查合法性.
                    do {
                        if (null == cmd || TextUtils.isEmpty(cmd.cmdId)) {
                            // 非法
                            effective = false;
                            break;
                        } else {
                            // 合法.
                            if (cmd.cmdType == 2) {
                                // 定义切换, 基于cmdid做区分即可.
                                if (!cmd.cmdId.equals(lastCmd.cmdId)) {
                                    // Type 2 is accepted whenever its cmdId differs from
                                    // lastCmd's; its vid is not compared.
                                    if (SdkLog.isLoggable()) {
                                        SdkLog.logInfo("MediaPlayerAccs", " definition changed effective");
                                    }
                                } else {
                                    // 重复请求.
                                    sendCmdResponse(cmd, 402);
                                    effective = false;
                                    break;
                                }
                            } else if (cmd.cmdType == 1) {
                                // 视频清切换, 需要判断vid是否一致.
                                if (SdkLog.isLoggable()) {
                                    SdkLog.logInfo("MediaPlayerAccs", " video stream change");
                                }
                                // Type 1 needs both the playing vid and a new cmdId. With lastCmd
                                // id "7", id "8" for the playing vid is forwarded, while id "7"
                                // again gets 402.
                                if (PlayerAccsParams.getVid().equals(cmd.content.vid) && !cmd.cmdId.equals(lastCmd.cmdId)) {
                                    if (SdkLog.isLoggable()) {
                                        SdkLog.logInfo("MediaPlayerAccs", " stream  changed ");
                                    }
                                } else {
                                    if (SdkLog.isLoggable()) {
                                        SdkLog.logInfo("MediaPlayerAccs", " cmd: " + cmd + " lastCmd: " + lastCmd);
                                    }
                                    if (cmd.cmdId.equals(lastCmd.cmdId)) {
                                        // 重复请求.
                                        sendCmdResponse(cmd, 402);
                                        effective = false;
                                        break;
                                    } else {
                                        // vid与当前播放的不一致.
                                        if (!TextUtils.isEmpty(cmd.content.vid) && !cmd.content.vid.equals(PlayerAccsParams.getVid())) {
                                            // A command with an empty vid lands here too, but it
                                            // is rejected without any response.
                                            sendCmdResponse(cmd, 403);
                                        }
                                        effective = false;
                                        break;
                                    }
                                }
                            } else {
                                // cmd type 非法.
                                effective = false;
                            }
                        }
                    } while (false);
                }
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("MediaPlayerAccs", " cmd effective: " + effective);
                }
                // Reached only for type 1 or 2 with a new cmdId. No response is sent from here, so
                // any answer is left to the handler.
                if (effective) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logInfo("MediaPlayerAccs", " effective cmd changed ");
                    }
                    manager.commandHandler.onEvent(cmd);
                }
            }
        } else if (null != cmd && cmd.cmdType != 1 && cmd.cmdType != 2) {
            // 为空的cmd params
            sendCmdResponse(cmd, 400);
        } else if (null != cmd) {
            // Content-less commands of type 1 or 2 are acknowledged with 200 and never reach
            // commandHandler.
            sendCmdResponse(cmd, 200);
        }
    }

    /**
     * Combines the command's id and type with the device id and the given code into an
     * AccsResponse with bizType "99". It sends that as JSON on the player_accs channel and then
     * records a hit carrying the code and type. cmd must be non-null, and the code is sent as its
     * decimal string, so 402 becomes "402".
     */
    static void sendCmdResponse(final UpsCmd cmd, int successCode) {
        final AccsResponse accsResponse = new AccsResponse();
        accsResponse.bizType = "99";
        final AccsResponse.ResponseData body = new AccsResponse.ResponseData();
        body.cmdId = cmd.cmdId;
        body.cmdType = cmd.cmdType;
        body.utdid = UTDevice.getUtdid(OTTPlayer.getInstance().sdkContext);
        body.extraInfo = "";
        body.responseCode = String.valueOf(successCode);
        accsResponse.body = body;
        // 构建json数据.
        final String response = JSON.toJSONString(accsResponse);
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("MediaPlayerAccs", " ups cmd response: " + response);
        }
        // Unlike a heartbeat, the response is sent as bare JSON, without a msgType/content
        // wrapper.
        MessageBus.getInstance().send("player_accs", response.toString().getBytes());
        final OttUtManager utManager = OttUtManager.getInstance();
        final int cmdType = cmd.cmdType;
        final HashMap<String, String> map = new HashMap<>();
        PlayerStatsInfo.getInstance().fillProperties("19999", map);
        map.put("accsResponseCode", String.valueOf(successCode));
        map.put("accsCmdType", String.valueOf(cmdType));
        // A failing tracking call is only printed, after the response has already been sent.
        try {
            utManager.sendHitBuilder(new UTOriginalCustomHitBuilder(utManager.pageName, 19999, "receive_accs_response",
                    PlayerStatsInfo.getInstance().sessionId, null, map));
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
