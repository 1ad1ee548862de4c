/*
 * Handles "logup" push messages. It first checks the account's usage-statistics preference, then
 * acknowledges the message. After that it either dispatches a command, when orgId equals cmdType,
 * or uploads traces for the requested time window. The upload happens only before the request's
 * expiry, and then only on Wi-Fi unless the token is "force".
 */
package com.alibaba.wukong.auth;

import android.text.TextUtils;

import com.selrovel.idl.client.push.ReceiverMessageHandler;

import unnamed.AckUtils;
import unnamed.AlarmReporter;
import unnamed.CodecUtils;
import unnamed.DeviceUtils;
import unnamed.NamePair;
import unnamed.SharedPrefsManager;
import unnamed.TraceUtils;
import unnamed.TraceWrapper;

public class TraceMessageHandler extends ReceiverMessageHandler {

    private static int counter = 0;
    /**
     * The orgId value that marks a command message rather than a trace request.
     */
    private static int cmdType = 2;

    @Override
    public void onReceived(Object data, MessageCallback callback) {
        handleMessage((UploadRequest)data, callback);
    }

    public TraceMessageHandler() {
        super("logup", UploadRequest.class);
    }

    public void handleMessage(UploadRequest model, MessageCallback callback) {
        // A null model is dropped without touching the callback.
        if (model != null) {
            AlarmReporter.getInstance();
            // The preference is stored per account, keyed by the current openId; an unset
            // preference counts as allowed.
            String key = "ALLOW_USAGE_STATISTICS" + AuthService.getInstance().getOpenId();
            if (!SharedPrefsManager.getInstance().getBoolean(key, true)) {
                // A refused request gets an error reply and is never acknowledged.
                callback.onError("not allow");
                return;
            }

            TraceWrapper trace = null;
            try {
                trace = TraceUtils.createTrace("[TAG] TraceHandler", "base");
                // totalSize and transferSize serve as the start and end of the trace window.
                long start = CodecUtils.unboxLong(model.totalSize);
                long end = CodecUtils.unboxLong(model.transferSize);

                // An unset, non-positive or reversed window, for example start 500 and end 200,
                // collapses both ends to the current time.
                if (start <= 0 || end <= 0 || start > end) {
                    end = start = System.currentTimeMillis();
                }

                //先ack
                AckUtils.ackIfLoggedIn(callback, false);

                // 指令消息
                if (CodecUtils.unboxInt(model.orgId) == cmdType) {
                    NamePair cmd = new NamePair();
                    cmd.first = model.token;
                    cmd.second = model.sign;
                    trace.logInfo("[BASE] recv cmd " + model.token);
                    MessageDispatcher.dispatchCmd(cmd);
                    return;
                }

                trace.logInfo("[BASE] recv trace");
                boolean isVideo = CodecUtils.unboxInt(model.mediaType) == 1;
                if (shouldHandle(model)) {
                    // The upload is tagged with the current openId as text and type 1 for video, 0
                    // otherwise.
                    TraceUtils.uploadTrace(start, end, isVideo ? 1 : 0, String.valueOf(AuthService.getInstance().getOpenId()), model.bizType, model.callbackParams);
                }
            } finally {
                TraceUtils.endTrace(trace);
            }
        }
    }

    /**
     * A cost of 0 means no expiry; otherwise the request counts only before that time. The token
     * "force", in any case, skips the Wi-Fi check. For example, cost 0 with token "FORCE" gives
     * true, and any past cost gives false.
     */
    private boolean shouldHandle(UploadRequest model) {
        long expire = CodecUtils.unboxLong(model.cost);
        if (expire == 0 || System.currentTimeMillis() < expire) {
            if (!TextUtils.isEmpty(model.token) && model.token.equalsIgnoreCase("force"))
                {return true;}

            return DeviceUtils.isWifiConnected(AuthService.getInstance().getContext());
        }
        return false;
    }
}
