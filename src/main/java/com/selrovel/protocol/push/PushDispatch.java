/*
 * Routes pushed requests to receivers registered by URI, trying an exact path match first and then
 * each regex pattern. register fills both static maps together, so each URI is stored as a literal
 * key and as a compiled pattern. Responses reach the request's reply only when their start line is
 * 200 or above.
 */
package com.selrovel.protocol.push;

import android.text.TextUtils;

import com.selrovel.protocol.android.EventReporter;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class PushDispatch {
    private static Map<Pattern, Receive<Request, Response>> handlers = new ConcurrentHashMap<Pattern, Receive<Request, Response>>();
    private static Map<String, Receive<Request, Response>> pathHandlers = new ConcurrentHashMap<String, Receive<Request, Response>>();

    public static void register(String uri, Receive<Request, Response> receive) {
        if (TextUtils.isEmpty(uri) || receive == null) return;
        handlers.put(Pattern.compile(uri), receive);//兼容正则和精确匹配
        pathHandlers.put(uri, receive);
    }

    public static void unRegister(final String uri) {
        if (TextUtils.isEmpty(uri)) return;
        // Compares pattern text because Pattern keys use identity equality, so this removes every
        // pattern compiled from the same uri, including copies left by repeated registration.
        Iterator<Map.Entry<Pattern, Receive<Request, Response>>> it = handlers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Pattern, Receive<Request, Response>> entry = it.next();
            if (entry.getKey().pattern().equals(uri)) {
                it.remove();
            }
        }
        pathHandlers.remove(uri);
    }

    public static void clear() {
        handlers.clear();
        pathHandlers.clear();
    }

    public static boolean dispatch(final Request request) {
        final String uri = request.url();
        final Callback<Response> callback = new Callback<Response>() {
            @Override
            public final void apply(Response response) {
                if (response.startLine() >= 200) {
                    request.getReply().on(response);
                }
            }
        };
        if (TextUtils.isEmpty(uri)) {
            callback.apply(Response.response(request, Constants.Status.BAD_REQUEST).build());
            return false;
        }
        Receive<Request, Response> receive = pathHandlers.get(uri);
        // An exact hit is the only receiver called; the pattern loop is skipped.
        if (receive != null) {//优先排斥
            receive.apply(request, callback);
            return true;
        }

        boolean matched = false;
        // Every matching pattern is applied, so one push can reach several receivers, each
        // replying on its own.
        for (Map.Entry<Pattern, Receive<Request, Response>> entry : handlers.entrySet()) {
            if (entry.getKey().matcher(uri).matches()) {
                matched = true;
                entry.getValue().apply(request, callback);
            }
        }
        // With LWP.remote false an unmatched push is logged, reported and answered BAD_REQUEST;
        // with it true nothing is sent and the caller learns of the miss only from the return
        // value.
        if (!matched && !LWP.remote) {
            TraceLogger.w("[push] topic %s not reg", uri);
            EventReporter.report("PushFailed", null, "Push topic not register");
            callback.apply(Response.response(request, Constants.Status.BAD_REQUEST).build());
        }
        // False only for an empty uri or an unmatched push in remote mode; locally it returns true
        // even after a BAD_REQUEST reply.
        return matched || !LWP.remote;
    }
}
