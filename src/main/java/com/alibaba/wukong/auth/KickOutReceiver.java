/*
 * Handles a pushed kick-out request. It parses the payload as JSON with a codec chosen by the
 * request's dt header, and saves the kick token and message only when a token is present. It then
 * tells AuthManager, replies OK and calls LWP.logout. A parse failure is only printed, so the
 * kick-out still proceeds, with a null message.
 */
package com.alibaba.wukong.auth;

import android.text.TextUtils;

import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;

import unnamed.JsonCodec;
import unnamed.JsonCodecFactory;
import unnamed.TraceUtils;

public class KickOutReceiver implements Receive<Request,Response> {

    AuthManager provider;

    public KickOutReceiver(AuthManager provider) {
        this.provider = provider;
    }

    @Override
    public void apply(Request req, Callback<Response> cb) {
        TraceUtils.logInfo("[TAG]NoPwd Auth kick", "[Auth]NoPwd receive kick", "auth");
        JsonCodec codec = JsonCodecFactory.getCodec(req.header("dt"));
        KickPayload kickPayload = null;
        String kickMsg = null;
        try{
            kickPayload = (KickPayload) codec.fromJson(req.payload(), KickPayload.class);
            if(null != kickPayload) {
                kickMsg = kickPayload.kickMsg;
                TraceLogger.i("[KickOutHandlerV2] kickMsg %s", kickPayload.kickMsg);
                if (!TextUtils.isEmpty(kickPayload.token)) {
                    AuthStore.getInstance().saveKickInfo(kickPayload.token, kickPayload.kickMsg);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when parsing failed, in which case kickMsg is still null; the OK reply is
        // built and sent before LWP.logout is called.
        provider.kickOut(kickMsg);
        cb.apply(Response.response(req, Constants.Status.OK).build());
        LWP.logout();
    }
}
