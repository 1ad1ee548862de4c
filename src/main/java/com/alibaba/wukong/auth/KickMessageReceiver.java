/*
 * Handles a server kick push. The payload text becomes the kick message, AuthManager.kickOut
 * clears the session and broadcasts KICKOUT, the request is acknowledged with OK, and only then is
 * LWP logged out.
 */
package com.alibaba.wukong.auth;

import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;

import java.io.UnsupportedEncodingException;

import unnamed.TraceUtils;

public class KickMessageReceiver implements Receive<Request, Response> {
    AuthManager authManager;

    public KickMessageReceiver(AuthManager authManager) {
        this.authManager = authManager;
    }

    @Override
    public void apply(Request request, Callback<Response> callback) {
        TraceUtils.logInfo("[TAG] Auth kick", "[Auth] receive kick", "auth");
        String msg = null;
        try {
            // If decoding fails, msg stays null and kickOut sends KICKOUT without a message.
            msg = new String(request.payload(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        authManager.kickOut(msg);

        // The OK reply is sent before LWP.logout is called.
        callback.apply(Response.response(request, Constants.Status.OK).build());

        LWP.logout();
    }

}
