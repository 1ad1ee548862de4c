/*
 * Stands for the back-end servers of the app: one small server on 127.0.0.1.
 * - The RPC side speaks the app's own transport (Session: LWS framing, LWP messages) and answers
 *   the IDL calls with the handlers registered by url (idl), the payloads in the app's codec.
 *   It takes the token registration ("/reg"), the device registration (refused while the data's
 *   "clockOffsetMs", the servers' clock against the device's, is a day or more) and the ping,
 *   and pushes to the connected devices.
 * - The HTTP side serves the files of the data folder under /files/, the files of the media ids
 *   of its data under /ddmedia/ (where the app's media ids point once "lwp.http" names the
 *   gateway), and the paths other classes register (http).
 * Its data is a JSON file (stubs/gateway-data.json is the example); every answer is computed
 * from it and the request. Once bound, it sets the system properties "lwp.server" and "lwp.http"
 * that point the app at it.
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.JsonCodec;
import unnamed.JsonCodecFactory;

public final class Gateway {

    private static final JsonCodec PACK = JsonCodecFactory.getCodec("p");
    private static final Gson GSON = new Gson();

    /** The data the answers come from. */
    public final JsonObject data;
    /** The folder of the data file: the files the HTTP side serves are in its "files" folder. */
    public final File dataDir;

    private final Map<String, IdlHandler> idl = new ConcurrentHashMap<String, IdlHandler>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<String, Long>();
    private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    private ServerSocket server;
    private HttpServer http;

    private Gateway(JsonObject data, File dataDir) {
        this.data = data;
        this.dataDir = dataDir;
    }

    /**
     * Starts both sides on 127.0.0.1 (port 0: a free port) with the data file, and registers the
     * app's services.
     */
    public static Gateway start(File dataFile, int port, int httpPort) throws IOException {
        JsonObject data;
        Reader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), "UTF-8");
        try {
            data = new JsonParser().parse(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
        Gateway gateway = new Gateway(data, dataFile.getAbsoluteFile().getParentFile());
        gateway.listen(port, httpPort);
        AppServices.register(gateway);
        return gateway;
    }

    private void listen(int port, int httpPort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = new ServerSocket(port, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.setExecutor(workers);
        http("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/files/".length());
                File file = new File(new File(dataDir, "files"), name);
                if (name.contains("..") || !file.isFile()) {
                    respond(exchange, 404, "text/plain", ("no file " + name).getBytes("UTF-8"));
                } else {
                    respond(exchange, 200, contentType(name), Files.readAllBytes(file.toPath()));
                }
            }
        });
        http("/ddmedia/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/ddmedia/".length());
                int dot = name.lastIndexOf('.');
                JsonObject media = find("media", "mediaId", "$" + (dot < 0 ? name : name.substring(0, dot)));
                File file = media == null ? null : new File(new File(dataDir, "files"), media.get("file").getAsString());
                if (file == null || !file.isFile()) {
                    respond(exchange, 404, "text/plain", ("no media " + name).getBytes("UTF-8"));
                } else {
                    respond(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                }
            }
        });
        http.start();
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "gateway-accept");
        accept.setDaemon(true);
        accept.start();
        System.setProperty("lwp.server", "lws://127.0.0.1:" + port());
        System.setProperty("lwp.http", httpUrl());
        log("listening: lws://127.0.0.1:" + port() + " and " + httpUrl());
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                socket.setTcpNoDelay(true);
                final Session session = new Session(this, socket);
                sessions.add(session);
                workers.execute(new Runnable() {
                    @Override
                    public void run() {
                        session.run();
                    }
                });
            } catch (IOException e) {
                if (!server.isClosed()) {
                    log("accept failed: " + e);
                }
            }
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Registers the server side of an IDL method, by its url ("/r/Name/method"). */
    public void idl(String url, IdlHandler handler) {
        idl.put(url, handler);
    }

    /** Registers an HTTP handler for the path and everything under it. */
    public void http(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    public List<Session> sessions() {
        return sessions;
    }

    void closed(Session session) {
        sessions.remove(session);
    }

    /** A new access token of the user, good until the gateway stops or logout. */
    public String issueToken(long uid) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        String token = sb.toString();
        tokens.put(token, uid);
        return token;
    }

    /** The user of a token, 0 for an unknown one. */
    public long uidOf(String token) {
        Long uid = token == null ? null : tokens.get(token);
        return uid == null ? 0 : uid;
    }

    public void revoke(String token) {
        if (token != null) {
            tokens.remove(token);
        }
    }

    /** The entries of the data's list, an empty list when it has none. */
    public JsonArray list(String name) {
        JsonElement element = data.get(name);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    /** The entry of the data's list whose field has the value, or null. */
    public JsonObject find(String name, String field, Object value) {
        for (JsonElement element : list(name)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && item.get(field).getAsString().equals(String.valueOf(value))) {
                return item;
            }
        }
        return null;
    }

    /**
     * A model of the app (by class name) with the fields of the JSON object (by field name).
     */
    public Object model(String className, JsonObject fields) throws ClassNotFoundException {
        return GSON.fromJson(fields, Class.forName(className));
    }

    /** The URL at which the HTTP side serves the data file of a media id, or null. */
    public String mediaUrl(String mediaId) {
        JsonObject media = find("media", "mediaId", mediaId);
        return media == null ? null : httpUrl() + "/files/" + media.get("file").getAsString();
    }

    void handle(final Request request, final Session session) {
        workers.execute(new Runnable() {
            @Override
            public void run() {
                Response response = answer(request, session);
                response.setMessageID(request.getMessageID());
                response.set("st", String.valueOf(System.currentTimeMillis()));
                try {
                    session.send(response);
                } catch (IOException e) {
                    log("answer lost " + request.url() + ": " + e);
                }
            }
        });
    }

    private Response answer(Request request, Session session) {
        String url = request.url();
        if ("/!".equals(url)) {
            return new Response(200);
        }
        if ("/reg".equals(url)) {
            long uid = uidOf(request.header("token"));
            if (uid == 0) {
                log("reg refused");
                return error(new GatewayError(401, "401", "token invalid"));
            }
            session.uid = uid;
            session.token = request.header("token");
            Response response = new Response(200);
            response.set("sid", session.token.substring(0, 8) + "-" + uid);
            log("reg uid " + uid);
            return response;
        }
        if ("/reg/device".equals(url)) {
            // The servers' secure link fails on a device whose clock is a day or more off theirs.
            if (data.has("clockOffsetMs") && Math.abs(data.get("clockOffsetMs").getAsLong()) >= 24L * 3600 * 1000) {
                log("device refused: its clock is off");
                return error(new GatewayError(403, "403", "device clock is off"));
            }
            session.deviceId = request.header("did");
            return new Response(200);
        }
        IdlHandler handler = idl.get(url);
        if (handler == null) {
            log("no handler for " + url);
            return error(new GatewayError(404, "404", "no such api: " + url));
        }
        try {
            Object[] args = PACK.decode(request.payload(), Object[].class);
            Object result = handler.handle(new Call(request, session, args));
            Response response = new Response(200);
            response.set("dt", "p");
            response.payload(PACK.encode(result, true));
            log(url + " ok");
            return response;
        } catch (GatewayError e) {
            log(url + " " + e.status + " " + e.getMessage());
            return error(e);
        } catch (Exception e) {
            log(url + " failed: " + e);
            return error(new GatewayError(500, "500", String.valueOf(e)));
        }
    }

    private static Response error(GatewayError e) {
        Response response = new Response(e.status);
        response.set("dt", "p");
        response.payload(PACK.encode(new ResultError(e.code, e.getMessage()), true));
        return response;
    }

    public static void respond(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    public void log(String text) {
        System.out.println("[gateway] " + text);
    }

    public void stop() throws IOException {
        server.close();
        http.stop(0);
        for (Session session : sessions) {
            session.close();
        }
        workers.shutdownNow();
    }

    /**
     * java gateway.Gateway [data.json] : ports from -Dgateway.port (default 8800) and
     * -Dgateway.http.port (default 8801).
     */
    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/gateway-data.json");
        start(data, Integer.getInteger("gateway.port", 8800), Integer.getInteger("gateway.http.port", 8801));
        Thread.currentThread().join();
    }
}
