package com.selrovel.protocol.android;

import android.app.Application;
import android.content.Context;

import com.selrovel.protocol.LwpSdk;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.push.PushDispatch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The face of the LWP SDK: it starts the engine (LwpSdk), registers the push handlers, and hands
 * the token, the device and the logout to the engine.
 */
public final class LWP {

    /**
     * When set, a push that no handler takes is left unanswered for another process to answer.
     */
    public static boolean remote = false;

    static final List<NetworkListener> networkListeners = new CopyOnWriteArrayList<NetworkListener>();
    static final List<ConfigListener> configListeners = new CopyOnWriteArrayList<ConfigListener>();

    private LWP() {
    }

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        LwpSdk.getInstance().init(app instanceof Application ? (Application) app : null, context);
    }

    /**
     * Pushes to the uri (a path or a regular expression) go to the receiver.
     */
    public static void subscribe(String uri, Receive<Request, Response> receive) {
        PushDispatch.register(uri, receive);
    }

    public static void tokenChanged(String token, Reply<Response> reply) {
        CloudSettingPushModel engine = LwpSdk.getInstance().getEngine();
        if (engine == null) {
            notInitialized(reply);
        } else {
            engine.tokenChanged(token, reply);
        }
    }

    public static void deviceTokenChanged(String deviceToken, Reply<Response> reply) {
        CloudSettingPushModel engine = LwpSdk.getInstance().getEngine();
        if (engine == null) {
            notInitialized(reply);
        } else {
            engine.deviceTokenChanged(deviceToken, reply);
        }
    }

    public static void logout() {
        CloudSettingPushModel engine = LwpSdk.getInstance().getEngine();
        if (engine != null) {
            engine.logout();
        }
    }

    public static long currentServerTime() {
        CloudSettingPushModel engine = LwpSdk.getInstance().getEngine();
        return engine == null ? 0 : engine.currentServerTime();
    }

    public static String getSessionId() {
        CloudSettingPushModel engine = LwpSdk.getInstance().getEngine();
        return engine == null ? null : engine.getSessionId();
    }

    public static void addNetworkListener(NetworkListener listener) {
        networkListeners.add(listener);
    }

    public static void addConfigListener(ConfigListener listener) {
        configListeners.add(listener);
    }

    public static void removeConfigListener(ConfigListener listener) {
        configListeners.remove(listener);
    }

    private static void notInitialized(Reply<Response> reply) {
        if (reply != null) {
            reply.on(new Response(Constants.Status.NETWORK_BROKEN.code));
        }
    }
}
