package com.calbetra.m3u8Proxy;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.PlayerProxy2;
import unnamed.PlayerProxyClient;
import unnamed.ProxyListener;
import unnamed.SdkLog;

/**
 * The ts proxy: a small HTTP server on 127.0.0.1 that the player reads a stream through. A play
 * URL becomes a local URL; the proxy fetches what it names from the origin and passes it on, and
 * rewrites the segment addresses of an m3u8 playlist so that the segments come through it too.
 */
public class PlayerProxyService extends Service implements PlayerProxy2 {
    private static final String TAG = "PlayerProxyService";
    private static final String VERSION = "1.0";
    private static final String PATH = "/proxy/";

    private ServerSocket server;
    private ExecutorService workers;
    private final Set<ProxyListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Origin URL to playlist text as the origin sent it, not the rewritten copy. It is a
     * concurrent map because worker threads fill it while callers read it.
     */
    private final Map<String, String> playlists = new ConcurrentHashMap<>();
    private final Map<String, Callback2> callbacks = new ConcurrentHashMap<>();
    private String currentUrl;
    private int currentPosition;
    private List<String> segmentList;
    private String ecmData;
    private boolean fullScreen;
    private boolean speedLimited;
    private float speedMultiplier = 1f;
    /**
     * bytesSent is only added to under the instance lock. speedMark and speedMarkBytes are the
     * time and byte count at the last getDownloadSpeed call.
     */
    private long bytesSent;
    private long speedMark;
    private long speedMarkBytes;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Port 0 lets the system pick a free port, with a backlog of 50. Binding to the
            // loopback address keeps the server unreachable from other hosts.
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            SdkLog.logErrorWithThrowable(TAG, ErrorCode.PROXY_RUNNING_INNER_ERROR.toString(), e);
            // On failure server stays null and no pool is created. getLocalUrl and preloadPlaylist
            // then return early, so play URLs pass through unchanged, and the service is never
            // registered.
            return;
        }
        workers = Executors.newCachedThreadPool();
        // The first getDownloadSpeed result measures from this moment.
        speedMark = System.currentTimeMillis();
        // accept() blocks, so the loop runs on a pool thread and not on the thread that called
        // onCreate.
        workers.execute(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        });
        PlayerProxyClient.getInstance().setProxy(this);
    }

    @Override
    public void onDestroy() {
        PlayerProxyClient.getInstance().setProxy(null);
        if (server != null) {
            try {
                // Closing the socket makes the blocked accept() throw, and the loop then ends
                // because the socket is closed. shutdownNow interrupts the workers that are still
                // running.
                server.close();
            } catch (IOException e) {
                SdkLog.logWarnWithThrowable(TAG, "close", e);
            }
            workers.shutdownNow();
            server = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void accept() {
        while (server != null && !server.isClosed()) {
            try {
                final Socket socket = server.accept();
                workers.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                // After onDestroy, an exception from accept is the normal way out, so it is logged
                // only while the server is still open.
                if (server != null && !server.isClosed()) {
                    SdkLog.logWarnWithThrowable(TAG, "accept", e);
                }
            }
        }
    }

    /**
     * Answers one request "GET /proxy/<encoded origin URL>" with what the origin answers.
     */
    private void serve(Socket socket) {
        HttpURLConnection connection = null;
        try {
            InputStream in = socket.getInputStream();
            // Reads the request line, then discards headers up to the blank line. readLine also
            // returns "" at end of stream, so a cut-off request still ends the loop.
            String requestLine = readLine(in);
            while (readLine(in).length() > 0) {
                // the request headers are not passed on
            }
            String[] parts = requestLine.split(" ");
            OutputStream out = socket.getOutputStream();
            if (parts.length < 2 || !parts[1].startsWith(PATH)) {
                respond(out, 404, "text/plain", "not a proxied url".getBytes("UTF-8"));
                return;
            }
            String origin = URLDecoder.decode(parts[1].substring(PATH.length()), "UTF-8");
            connection = (HttpURLConnection) new URL(origin).openConnection();
            int status = connection.getResponseCode();
            // Any non-200 status from the origin is passed on with an empty body; respond labels
            // it "Error".
            if (status != HttpURLConnection.HTTP_OK) {
                SdkLog.logWarn(TAG, ErrorCode.PROXY_TS_REQ_RES_NO_OK + " " + status + " " + origin);
                respond(out, status, "text/plain", new byte[0]);
                return;
            }
            String type = connection.getContentType();
            // The whole body is buffered in memory before anything is sent to the player.
            byte[] body = readAll(connection.getInputStream());
            // The cache keeps the original text, while the player gets the rewritten copy whose
            // URI lines point back at this proxy.
            if (isPlaylist(origin, type)) {
                String playlist = rewritePlaylist(origin, new String(body, "UTF-8"));
                playlists.put(origin, new String(body, "UTF-8"));
                body = playlist.getBytes("UTF-8");
            }
            respond(out, 200, type != null ? type : "application/octet-stream", body);
            // Many workers add to the count at once, and getDownloadSpeed reads it under the same
            // lock.
            synchronized (this) {
                bytesSent += body.length;
            }
        } catch (IOException | RuntimeException e) {
            SdkLog.logWarnWithThrowable(TAG, ErrorCode.PROXY_TS_REQ_EXCEPTION.toString(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            try {
                socket.close();
            } catch (IOException e) {
                SdkLog.logWarnWithThrowable(TAG, "close", e);
            }
        }
    }

    private static boolean isPlaylist(String url, String type) {
        // Matches a URL path ending in ".m3u8" (the query is not part of the path) or a content
        // type containing "mpegurl", such as "application/vnd.apple.mpegurl".
        return Uri.parse(url).getPath() != null && Uri.parse(url).getPath().endsWith(".m3u8")
                || type != null && type.toLowerCase().contains("mpegurl");
    }

    /**
     * Points every segment (and nested playlist) line of the playlist at this proxy.
     */
    private String rewritePlaylist(String origin, String playlist) {
        StringBuilder sb = new StringBuilder();
        URI base = URI.create(origin);
        for (String line : playlist.split("\n")) {
            String trimmed = line.trim();
            // Only non-empty lines not starting with "#" count as URIs. Tag lines, including any
            // URI attributes inside them, are copied as they are.
            if (trimmed.length() > 0 && !trimmed.startsWith("#")) {
                sb.append(localUrl(base.resolve(trimmed).toString()));
            } else {
                sb.append(line);
            }
            // Every output line ends in '\n', including the last one. Copied tag lines keep any
            // '\r', while trimmed URI lines lose it.
            sb.append('\n');
        }
        return sb.toString();
    }

    private String localUrl(String origin) {
        try {
            // URLEncoder turns ':' and '/' into %3A and %2F, so the whole origin fits in one path
            // segment; serve and resolveLocalUrl reverse it with URLDecoder.
            return "http://127.0.0.1:" + server.getLocalPort() + PATH + URLEncoder.encode(origin, "UTF-8");
        } catch (IOException e) {
            return origin;
        }
    }

    private static void respond(OutputStream out, int status, String type, byte[] body) throws IOException {
        // Each socket carries one request: the header announces "Connection: close" and serve
        // closes the socket afterwards. Content-Length is the length of the final body.
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes("UTF-8"));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        // Reads one byte at a time and casts each byte to a char, so only ASCII text comes through
        // unchanged. '\r' is dropped, and '\n' or end of stream ends the line.
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        // Closes the stream it was given once it has been read to the end.
        in.close();
        return buffer.toByteArray();
    }

    /**
     * Fetches the playlist ahead of play, so its segments are known.
     */
    private void preloadPlaylist(final String m3u8Uri) {
        // A null server means the proxy never started or has been destroyed.
        if (server == null || m3u8Uri == null) {
            return;
        }
        workers.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(m3u8Uri).openConnection();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // Cached under the exact string given, so getSegmentInfo finds it only
                        // with the same URL.
                        playlists.put(m3u8Uri, new String(readAll(connection.getInputStream()), "UTF-8"));
                    } else {
                        SdkLog.logWarn(TAG, ErrorCode.PROXY_M3U8_REQ_RES_NO_OK + " " + m3u8Uri);
                    }
                } catch (IOException | RuntimeException e) {
                    SdkLog.logWarnWithThrowable(TAG, ErrorCode.PROXY_M3U8_REQUEST_EXCEPTION.toString(), e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    @Override
    public String getLocalUrl(String playUrl, boolean startTsProxy, Map<String, String> extra, boolean isAd) {
        // Without the proxy, or for a null URL, the player is given the origin URL.
        if (!startTsProxy || server == null || playUrl == null) {
            return playUrl;
        }
        return localUrl(playUrl);
    }

    @Override
    public String resolveLocalUrl(String playUrl) {
        // The reverse of localUrl. Only URLs with this instance's current port prefix are decoded;
        // any other URL is returned as it is.
        String prefix = server != null ? "http://127.0.0.1:" + server.getLocalPort() + PATH : null;
        if (prefix == null || playUrl == null || !playUrl.startsWith(prefix)) {
            return playUrl;
        }
        try {
            return URLDecoder.decode(playUrl.substring(prefix.length()), "UTF-8");
        } catch (IOException e) {
            return playUrl;
        }
    }

    @Override
    public String startPreload2(String playUrl, Map<String, String> params, boolean getLocalPreloadUrl) {
        preloadPlaylist(playUrl);
        // The preload runs asynchronously, so the URL returned here is ready before the playlist
        // is cached.
        return getLocalPreloadUrl ? getLocalUrl(playUrl, true, params, false) : playUrl;
    }

    @Override
    public void prepare(String url) {
        currentUrl = url;
        preloadPlaylist(url);
    }

    @Override
    public void prepareM3u8(String m3u8Uri, boolean isAd) {
        preloadPlaylist(m3u8Uri);
    }

    @Override
    public void startPreloadM3u8(String m3u8Uri, boolean isAd) {
        preloadPlaylist(m3u8Uri);
    }

    /**
     * The segment at the index of a playlist the proxy has seen: its address and length (s).
     */
    @Override
    public JSONObject getSegmentInfo(String m3u8Url, int segIndex) {
        // Because preloading is asynchronous, this can be null right after prepare or
        // startPreload2 returns.
        String playlist = playlists.get(m3u8Url);
        if (playlist == null) {
            return null;
        }
        String duration = null;
        int index = 0;
        for (String line : playlist.split("\n")) {
            String trimmed = line.trim();
            // Each #EXTINF line sets the duration used by the next URI line. For example,
            // "#EXTINF:9.009,title" gives the string "9.009".
            if (trimmed.startsWith("#EXTINF:")) {
                duration = trimmed.substring("#EXTINF:".length()).split(",")[0];
            } else if (trimmed.length() > 0 && !trimmed.startsWith("#")) {
                // The index counts only URI lines, from 0, including nested playlist lines. A
                // negative or too large index falls through to null.
                if (index == segIndex) {
                    try {
                        JSONObject info = new JSONObject();
                        info.put("index", index);
                        // The URL returned is the resolved origin address, not the local one.
                        info.put("url", URI.create(m3u8Url).resolve(trimmed).toString());
                        info.put("duration", duration);
                        return info;
                    } catch (JSONException e) {
                        return null;
                    }
                }
                index++;
            }
        }
        return null;
    }

    /**
     * Bytes per second passed on since the last call.
     */
    @Override
    public synchronized int getDownloadSpeed() {
        long now = System.currentTimeMillis();
        // The floor of 1 ms avoids dividing by zero for two calls in the same millisecond. For
        // example, 500000 bytes over 2000 ms gives 250000.
        long elapsed = Math.max(1, now - speedMark);
        int speed = (int) ((bytesSent - speedMarkBytes) * 1000 / elapsed);
        // Moving the mark means each result covers only the time since the previous call, by any
        // caller.
        speedMark = now;
        speedMarkBytes = bytesSent;
        return speed;
    }

    @Override
    public String getPlayInfo(String key) {
        // An unknown key gives the string "null".
        return String.valueOf(getValue(key));
    }

    @Override
    public Object getValue(Object key) {
        Map<String, Object> info = new HashMap<>();
        info.put("ts_proxy_ver_value", VERSION);
        info.put("ts_proxy_port", server != null ? server.getLocalPort() : -1);
        info.put("ts_proxy_url", currentUrl);
        info.put("ts_proxy_position", currentPosition);
        // The key is matched by its String.valueOf form. For example, "ts_proxy_port" gives the
        // port as an Integer, or -1 when the server is gone.
        return info.get(String.valueOf(key));
    }

    @Override
    public String getProxyInfo(Map<String, String> params) {
        JSONObject info = new JSONObject();
        try {
            info.put("version", VERSION);
            info.put("port", server != null ? server.getLocalPort() : -1);
            info.put("url", currentUrl);
            info.put("position", currentPosition);
            info.put("bytes", bytesSent);
            info.put("full_screen", fullScreen);
            info.put("speed_limited", speedLimited);
            info.put("speed_multiplier", speedMultiplier);
            // Only the segment count and whether ECM data is present are reported, not their
            // contents.
            info.put("segments", segmentList != null ? segmentList.size() : 0);
            info.put("ecm", ecmData != null);
        } catch (JSONException e) {
            SdkLog.logWarnWithThrowable(TAG, "getProxyInfo", e);
        }
        return info.toString();
    }

    @Override
    public void stop() {
        // Resets only the play state; cached playlists survive until clear.
        currentUrl = null;
        currentPosition = 0;
        segmentList = null;
    }

    @Override
    public void clear() {
        stop();
        playlists.clear();
        callbacks.clear();
        ecmData = null;
    }

    @Override
    public void setEcmData(String ecmData) {
        this.ecmData = ecmData;
    }

    @Override
    public void addListener(ProxyListener proxyListener) {
        listeners.add(proxyListener);
    }

    @Override
    public void removeListener(ProxyListener proxyListener) {
        listeners.remove(proxyListener);
    }

    @Override
    public void configureSpeed(boolean use, float multiplier) {
        speedLimited = use;
        speedMultiplier = multiplier;
    }

    @Override
    public void updatePosition(String url, int position) {
        currentUrl = url;
        currentPosition = position;
    }

    @Override
    public void registerCallback(String url, Callback2 callback2) {
        callbacks.put(url, callback2);
    }

    @Override
    public void setSegmentList(List<String> segmentList) {
        // The list is copied, so later changes by the caller have no effect here. A null list
        // throws NullPointerException.
        this.segmentList = new ArrayList<>(segmentList);
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
