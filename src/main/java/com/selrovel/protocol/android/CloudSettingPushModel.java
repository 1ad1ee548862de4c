/*
 * Runs the client side of the protocol over one main connection: the constructor resolves the
 * server address, builds that connection with a listener that passes its events on to LWP's
 * network listeners, and queues the first connect on the executor. Each time the connection comes
 * up, connected() sends the stored device token and login token again, or asks the Extension for a
 * token when none is stored. A token registration sets the registering flag under the held lock,
 * and send() parks requests that need a login in held until release() sends them after the
 * registration is answered. Every response passes through answered(), which keeps the offset to
 * the server clock.
 */
package com.selrovel.protocol.android;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.connection.ConnectionFactory;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.media.MediaIdManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The LWP engine. It keeps the main connection to the server, whose address is the setting
 * "lwp.server" (a system property, else the manifest meta-data of that name, else the
 * Extension's default server), as "lws://host:port"; the setting "lwp.http" (as
 * "http://host:port") is where the media files are fetched. Once connected it asks the Extension for a
 * token (tokenRequired). It registers the device and the token, sends the requests, and holds the
 * requests that need a login while a token is being registered. A call the server refuses with
 * 401 tells the Extension the token is invalid.
 */
public class CloudSettingPushModel {

    /**
     * Runs the connects, the token prompt and the config work off the caller's thread.
     */
    private final IoTaskExecutor executor;
    private final Extension extension;
    private final ScheduleEngine scheduleEngine;
    private final String host;
    private final int port;
    /**
     * The one connection that carries every request, registration and ping.
     */
    private final BizMessageItem master;
    /**
     * Requests that need a login, parked while a token registration is out; its monitor also
     * guards registering.
     */
    private final List<Request> held = new ArrayList<Request>();
    /**
     * True from the sending of a token registration until its answer; read and written only while
     * holding held.
     */
    private boolean registering;
    /**
     * Registered again on each connect; logout sets it to null.
     */
    private volatile String token;
    /**
     * Registered again on each connect; logout leaves it in place.
     */
    private volatile String deviceToken;
    private volatile String sessionId;
    /**
     * Server time minus local time in milliseconds, taken from the last st header; 0 until one
     * arrives.
     */
    private volatile long serverTimeOffset;

    public CloudSettingPushModel(IoTaskExecutor executor, Extension extension, ScheduleEngine scheduleEngine,
                                 Context context, PendingIntent serviceIntent, PendingIntent serviceIntentSecondary) {
        this.executor = executor;
        this.extension = extension;
        this.scheduleEngine = scheduleEngine;
        // URI.create throws on a null or malformed address, so with no lwp.server setting and no
        // default server the constructor fails; getPort gives -1 when the address has no port.
        URI server = URI.create(serverAddress(context, extension));
        this.host = server.getHost();
        this.port = server.getPort();
        String userAgent = "lwp/" + Config.sdkVersion + " vhost=" + Config.vhost;
        // Each connection event goes to every listener added through LWP.addNetworkListener; only
        // onConnected also drives this engine.
        this.master = new BizMessageItem(host, port, userAgent, executor, new NetworkListener() {
            @Override
            public void onStartConnect() {
                for (NetworkListener l : LWP.networkListeners) {
                    l.onStartConnect();
                }
            }

            @Override
            public void onConnected() {
                for (NetworkListener l : LWP.networkListeners) {
                    l.onConnected();
                }
                // Registration starts only after the listeners have heard of the connection.
                connected();
            }

            @Override
            public void onDisconnected(Exception e) {
                for (NetworkListener l : LWP.networkListeners) {
                    l.onDisconnected(e);
                }
            }

            @Override
            public void onNetworkConnected() {
                for (NetworkListener l : LWP.networkListeners) {
                    l.onNetworkConnected();
                }
            }
        });
        // The connection factory gets the same host, port, user agent and executor as master.
        ConnectionFactory.getInstance().init(new SyncInfo(host, port, userAgent, executor));
        String files = setting(context, "lwp.http");
        if (files != null) {
            MediaIdManager.setDefaultDomain(files + "/");
        }
        // The schedule engine gets this model before the first connect is queued; a null engine
        // means no scheduled work.
        if (scheduleEngine != null) {
            scheduleEngine.start(this);
        }
        // Connecting runs on the executor, so the constructor returns without waiting on the
        // network.
        executor.execute(new IoTaskExecutor.NamedTask("connect") {
            @Override
            public void run() {
                master.connect();
            }
        });
    }

    /**
     * A setting: the system property, else the manifest meta-data of the name, else null.
     */
    static String setting(Context context, String name) {
        String value = System.getProperty(name);
        // With no context only the system property is read, so a system property takes precedence
        // over the manifest.
        if (value == null && context != null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                // An app without any meta-data yields null instead of throwing.
                value = info.metaData == null ? null : info.metaData.getString(name);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return value;
    }

    private static String serverAddress(Context context, Extension extension) {
        String address = setting(context, "lwp.server");
        // The Extension's default is used only when neither setting exists.
        if (address == null && extension != null && extension.defaultServerURI() != null) {
            address = extension.defaultServerURI().toString();
        }
        return address;
    }

    /**
     * Runs on every onConnected, so after a reconnect the device and the token are registered
     * again; the device registration goes first and does not hold other requests.
     */
    private void connected() {
        if (deviceToken != null) {
            register(deviceRequest(deviceToken), null);
        }
        if (token != null) {
            register(tokenRequest(token), null);
        } else if (extension != null) {
            executor.execute(new IoTaskExecutor.NamedTask("token") {
                @Override
                public void run() {
                    extension.tokenRequired();
                }
            });
        }
    }

    /**
     * While a token registration is pending, a request that needs a login is parked and the method
     * returns; release() later calls send again for it with its original reply.
     */
    public void send(final Request request) {
        synchronized (held) {
            if (registering && needsLogin(request)) {
                held.add(request);
                return;
            }
        }
        // The caller's reply is wrapped so each answer first updates the clock offset and reports
        // a 401 to the Extension, then reaches the caller.
        final Reply<Response> reply = request.getReply();
        request.setReply(new Reply<Response>() {
            @Override
            public void on(Response response) {
                answered(response);
                if (response.status() == Constants.Status.UNAUTHORIZED && extension != null) {
                    extension.tokenInvalid();
                }
                if (reply != null) {
                    reply.on(response);
                }
            }
        });
        master.send(request);
    }

    /**
     * A request skips the login wait when its NO_AUTH attribute has a value or its url is in the
     * Extension's noAuthUris; with no Extension only the attribute counts.
     */
    private boolean needsLogin(Request request) {
        return !request.hasAttr(Attributes.NO_AUTH)
                && (extension == null || !extension.noAuthUris().contains(request.url()));
    }

    /**
     * A null token is stored, so the next connect asks for a token again, and is answered at once
     * with a local 401 response; nothing is sent.
     */
    public void tokenChanged(String token, Reply<Response> reply) {
        this.token = token;
        if (token == null) {
            if (reply != null) {
                reply.on(Response.response(tokenRequest(null), Constants.Status.UNAUTHORIZED.code));
            }
            return;
        }
        register(tokenRequest(token), reply);
    }

    public void deviceTokenChanged(String deviceToken, Reply<Response> reply) {
        this.deviceToken = deviceToken;
        register(deviceRequest(deviceToken), reply);
    }

    /**
     * The uri is the Extension's authUri, else /reg; the token header set here is what register()
     * uses to recognise a token registration.
     */
    private Request tokenRequest(String token) {
        Request request = Request.newRequest(extension != null ? extension.authUri() : "/reg");
        if (token != null) {
            request.set("token", token);
        }
        if (extension != null) {
            putHeaders(request, extension.cacheHeaders());
            putHeaders(request, extension.authHeaders());
            request.payload(extension.authSyncContext());
        }
        return request;
    }

    private Request deviceRequest(String deviceToken) {
        Request request = Request.newRequest("/reg/device");
        request.set("did", deviceToken);
        return request;
    }

    /**
     * Null values and any header named token are skipped, so the Extension's maps cannot replace
     * the token that tokenRequest sets first.
     */
    private static void putHeaders(Request request, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getValue() != null && !"token".equals(entry.getKey())) {
                    request.set(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Sends a registration. While a token registration runs, the requests that need a login wait,
     * and they go out once it is answered.
     */
    private void register(Request request, final Reply<Response> reply) {
        // Only a request with a token header counts as a token registration; a device registration
        // neither holds nor releases other requests.
        final boolean isToken = request.header("token") != null;
        if (isToken) {
            synchronized (held) {
                registering = true;
            }
        }
        request.attr(Attributes.NO_AUTH).set(true);
        request.setReply(new Reply<Response>() {
            @Override
            public void on(Response response) {
                answered(response);
                if (isToken) {
                    // Only an OK answer changes the session id; a failed registration keeps the
                    // previous one.
                    if (response.status() == Constants.Status.OK) {
                        sessionId = response.header("sid");
                    }
                    if (extension != null) {
                        extension.tokenAuthResult(response.status() == Constants.Status.OK
                                ? TokenListener.AuthResult.SUCCESS : TokenListener.AuthResult.FAILED);
                    }
                } else if (extension != null) {
                    extension.deviceAuthResult(response.status() == Constants.Status.OK
                            ? DeviceListener.DeviceAuthResult.SUCCESS : DeviceListener.DeviceAuthResult.FAILED);
                }
                // The caller hears the result before the held requests go out, and release follows
                // any answer, OK or not.
                if (reply != null) {
                    reply.on(response);
                }
                if (isToken) {
                    release();
                }
            }
        });
        master.send(request);
    }

    /**
     * The queue is copied and emptied under the lock and sent outside it, so the lock is not held
     * while master sends; a request arriving meanwhile goes straight out because registering is
     * already false.
     */
    private void release() {
        List<Request> waiting;
        synchronized (held) {
            registering = false;
            waiting = new ArrayList<Request>(held);
            held.clear();
        }
        for (Request request : waiting) {
            send(request);
        }
    }

    private void answered(Response response) {
        String time = response.header("st");
        if (time != null) {
            // For example, st 1000500 with a local clock at 1000000 gives an offset of 500.
            serverTimeOffset = Long.parseLong(time) - System.currentTimeMillis();
        }
    }

    /**
     * Forgets the token and the session: the connection is closed and opened again logged out.
     */
    public void logout() {
        // Clearing the token makes the next connected() ask the Extension for a new one instead of
        // registering the old one again.
        token = null;
        sessionId = null;
        master.close(CloseReason.LOGOUT);
        executor.execute(new IoTaskExecutor.NamedTask("connect") {
            @Override
            public void run() {
                master.connect();
            }
        });
    }

    /**
     * Pings /! when connected, otherwise calls connect on the calling thread; the Extension hears
     * the beat in both cases.
     */
    void heartBeat() {
        if (master.isConnected()) {
            Request ping = Request.newRequest("/!");
            ping.attr(Attributes.NO_AUTH).set(true);
            master.send(ping);
        } else {
            master.connect();
        }
        if (extension != null) {
            extension.onHeartBeat();
        }
    }

    /**
     * The server's clock as the last response told it, 0 before any.
     */
    public long currentServerTime() {
        // With an offset of 500 and a local clock at 2000, this returns 2500.
        return serverTimeOffset == 0 ? 0 : System.currentTimeMillis() + serverTimeOffset;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Unlike logout, nothing is reconnected after the close.
     */
    public void stop() {
        if (scheduleEngine != null) {
            scheduleEngine.stop();
        }
        master.close(CloseReason.STOP);
    }
}
