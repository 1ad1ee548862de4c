/*
 * Manages a local proxy used by the system player: it starts and stops the PlayerProxyClient,
 * rewrites play URLs into local proxy URLs, and translates player errors into proxy error codes.
 * startProxyServer and stopServer both clear the shared static error state, header map and segment
 * queue, and both toggle sStarted, which convertError reads. Start, stop and URL rewriting each
 * post a usage event of kind 0, 1 or 2 to the task scheduler instead of sending it on the calling
 * thread. convertError is static and works only from the static fields, so its output depends on
 * what was recorded since the last start or stop.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import android.text.TextUtils;

import com.yunos.tv.player.OTTPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class TsProxyManager {
    /**
     * When non-empty, this is added to every proxy URL request as "proxy_spm_url".
     */
    public static String spmUrl;

    public PlayerProxyClient proxyServer;
    public ProxyListener proxyListener;
    public Runnable task;

    /**
     * Error code and segment URL that convertError uses to look up a matching entry in sTsQueue
     * when no direct error was recorded.
     */
    private static int pendingErrorCode = 0;
    private static String pendingUrl;

    private int lastIndex = -1;

    /**
     * Error detail fields that resetErrorInfo clears together on every start and stop.
     */
    public static int extraCount = 0;
    public static String extraUrl = "";
    public static String headerStr = "";
    public static String errMsg = "";
    public static String ipAddr = "";
    public static String extraJson = "";
    public static String extraKey = "";
    public static String extraLabel = "";

    /**
     * Last recorded proxy error code and extra; convertError treats a zero code or an empty extra
     * as having no proxy data.
     */
    private static int sErrorCode;
    private static String sErrorExtra;
    /**
     * Queue of per-segment header maps; convertError matches entries by their "url" key and reads
     * "pk_extra" from the match.
     */
    private static ConcurrentLinkedQueue<Map<String, String>> sTsQueue;
    private static Map<String, String> sProxyHeaders;

    private static boolean sStarted;

    static {
        sStarted = false;
        sProxyHeaders = new HashMap<String, String>();
        sErrorCode = 0;
        sErrorExtra = "";
        sTsQueue = new ConcurrentLinkedQueue<Map<String, String>>();
    }

    /**
     * Declared volatile so the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile TsProxyManager instance;

    private TsProxyManager() {
    }

    public static TsProxyManager getInstance() {
        if (instance == null) {
            synchronized (PlayerProxyClient.class) {
                if (instance == null) {
                    instance = new TsProxyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called on every start and stop so that convertError only sees data recorded since the latest
     * one.
     */
    private static void resetState() {
        sErrorCode = 0;
        sErrorExtra = "";
        pendingUrl = "";
        pendingErrorCode = 0;
        sTsQueue.clear();
        sProxyHeaders.clear();
    }

    private static void resetErrorInfo() {
        extraCount = 0;
        extraUrl = "";
        ipAddr = "";
        headerStr = "";
        errMsg = "";
        extraJson = "";
        extraLabel = "";
        extraKey = "";
    }

    /**
     * Binds the shared PlayerProxyClient once; later calls keep the first client and do not call
     * ensureProxy again.
     */
    public final void ensureServer() {
        if (proxyServer == null) {
            proxyServer = PlayerProxyClient.getInstance();
            proxyServer.ensureProxy();
        }
    }

    /**
     * Order matters: state is reset before the listener is attached, and the client is stopped
     * before its version is read. sStarted is set only after those steps, so an exception in them
     * skips the rest and leaves the flag false.
     */
    public final void startProxyServer() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("TsProxyManager", "SystemPlayer startProxyServer.");
        }

        final long start = System.currentTimeMillis();

        try {
            resetState();
            resetErrorInfo();

            ensureServer();
            if (proxyListener == null) {
                proxyListener = new DefaultProxyCallback();
            }
            this.proxyServer.addListener(this.proxyListener);

            this.proxyServer.stop();
            ProxyConstants.version = this.proxyServer.getPlayInfo("ts_proxy_ver_value");

            // Only this method sets the flag to true and stopServer clears it. While started,
            // convertError treats every 11xxxxxxx error as a proxy case.
            sStarted = true;
            try {
                OTTPlayer player = OTTPlayer.getInstance();
                ModuleCallback moduleCallback = null;
                // Only the module callback registered under key 0 is handed to the proxy client; a
                // failure here is printed without undoing the start.
                if (player.moduleCallbacks != null && player.moduleCallbacks.containsKey(0)) {
                    moduleCallback = player.moduleCallbacks.get(0);
                }
                if (moduleCallback != null) {
                    PlayerProxyClient.getInstance().setModuleCallback(moduleCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("TsProxyManager", "SystemPlayer startProxyServer time(ms): " + (System.currentTimeMillis() - start));
            }

            TaskScheduler.post(new Runnable() {
                @Override
                public final void run() {
                    OttUtManager.getInstance().sendTsProxyUsed(0, new HashMap<String, String>());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The usage event and the prepare call run only when a client exists, but the flag and state
     * are cleared in every case, even if prepare throws.
     */
    public final void stopServer(final String url) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("TsProxyManager", "SystemPlayer stopServer.");
        }

        if (proxyServer != null) {
            try {
                TaskScheduler.post(new Runnable() {
                    @Override
                    public final void run() {
                        OttUtManager.getInstance().sendTsProxyUsed(1, new HashMap<String, String>());
                    }
                });

                this.proxyServer.prepare(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        sStarted = false;
        resetState();
        resetErrorInfo();
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * Errors from the client's clear call are printed, not thrown; without a client nothing
     * happens.
     */
    public final void shutDownDrm() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("TsProxyManager", "shutDownDrm");
        }

        if (proxyServer != null) {
            try {
                proxyServer.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops the DRM key data the proxy holds for the current session.
     */
    public final void destroyDrmSession() {
        if (proxyServer != null) {
            proxyServer.setEcmData(null);
        }
    }

    /**
     * Returns 0 when no proxy client has been bound.
     */
    public final int getDownloadSpeed() {
        return proxyServer != null ? proxyServer.getDownloadSpeed() : 0;
    }

    /**
     * Binds the client if needed, then asks it for a local URL. extra must be non-null whenever
     * spmUrl is set, because the spm entry is written into the caller's map. The returned URL is
     * also reported as "origin_url" in the usage event.
     */
    public final String getProxyUrl(String playUrl, Map<String, String> extra, boolean isAd) {
        ensureServer();

        if (!TextUtils.isEmpty(spmUrl)) {
            extra.put("proxy_spm_url", spmUrl);
        }

        String proxyUrl = this.proxyServer.getLocalUrl(playUrl, true, extra, isAd);

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("origin_url", proxyUrl);

        TaskScheduler.post(new Runnable() {
            @Override
            public final void run() {
                OttUtManager.getInstance().sendTsProxyUsed(2, params);
            }
        });

        return proxyUrl;
    }

    /**
     * Keeps the last seven digits of the player code and prefixes 99 when proxy data exists or 98
     * otherwise: 112345678 gives 992345678 or 982345678.
     */
    private static int buildErrorCode(boolean hasProxyErrorInfo, int systemPlayerErrorCode) {
        return hasProxyErrorInfo ? 990000000 + systemPlayerErrorCode % 10000000
                : 980000000 + systemPlayerErrorCode % 10000000;
    }

    /**
     * Returns the input unchanged unless one branch rebuilds it; exceptions are printed and the
     * error as built so far is returned. Codes are grouped by code / 10000000. Group 10 with one
     * of two recorded extras keeps its code but takes the recorded extra. Groups other than 11
     * pass through. Group 11 is tagged when the proxy is not started and remapped with
     * buildErrorCode otherwise. A null error is logged and returned as null.
     */
    public static PlayerErrorInfo convertError(PlayerErrorInfo error) {
        try {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("TsProxyManager", "convertErrorMsgUpdateCode sErrorCode : " + sErrorCode + " ,sErrorExtra : " + sErrorExtra);
            }

            if (error == null) {
                SdkLog.logError("TsProxyManager", "convertErrorMsgUpdateCode error is null");
            } else if (error.getErrorCode() / 10000000 == 10 && ("34908".equals(sErrorExtra) || "34909".equals(sErrorExtra))) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("TsProxyManager", "convertErrorMsgUpdateCode error.getCode() dna player error" + error.getErrorCode() + " ,extra : " + error.getErrorExtra());
                }
                int extra = ConvertVoUtil.toInt(sErrorExtra, 0);
                String reason = "dnaplayer code " + error.getErrorCode() + " extra : " + error.getErrorExtra();
                // If the recorded extra converts to 0, the player's own extra is kept instead.
                if (extra == 0) {
                    extra = error.getErrorExtra();
                }
                error = ErrorInfoFactory.createErrorInfo(error.getMediaType(), error.getErrorType(), error.getErrorCode(), extra, error.getErrorMessage(), null, reason);
            } else if (error.getErrorCode() / 10000000 != 11) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("TsProxyManager", "convertErrorMsgUpdateCode error.getCode() no system player error" + error.getErrorCode());
                }
            } else if (!sStarted) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("TsProxyManager", "convertErrorMsgUpdateCode tsProxy no start");
                }

                String reason = error.getErrorReason() + " ts_proxy_no_start";
                error = ErrorInfoFactory.createErrorInfo(error.getMediaType(), error.getErrorType(), error.getErrorCode(), error.getErrorExtra(), error.getErrorMessage(), null, reason);
            } else {
                // With no direct error recorded, the queue is searched for the entry whose url
                // equals pendingUrl. The first match supplies the code and its pk_extra, and all
                // of its entries are merged into sProxyHeaders.
                if (sErrorCode == 0 || TextUtils.isEmpty(sErrorExtra)) {
                    try {
                        if (!TextUtils.isEmpty(pendingUrl) && sTsQueue != null && sTsQueue.size() > 0) {
                            Iterator<Map<String, String>> it = sTsQueue.iterator();
                            while (it.hasNext()) {
                                Map<String, String> tmp = it.next();
                                if (tmp != null && !TextUtils.isEmpty(pendingUrl) && pendingUrl.equals(tmp.get("url"))) {
                                    sErrorCode = pendingErrorCode;
                                    sErrorExtra = tmp.get("pk_extra");
                                    sProxyHeaders.putAll(tmp);
                                    if (SdkLog.isLoggable()) {
                                        SdkLog.logDebug("TsProxyManager", "convertErrorMsgUpdateCode tsQueue sErrorCode : " + sErrorCode + " sErrorExtra : " + sErrorExtra);
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Still no data after the lookup: the code gets the 98 prefix and the reason is
                // marked, while the player's extra and message are kept.
                if (sErrorCode == 0 || TextUtils.isEmpty(sErrorExtra)) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("TsProxyManager", "convertErrorMsgUpdateCode sErrorCode no data");
                    }

                    int tsCode = buildErrorCode(false, error.getErrorCode());
                    String reason = error.getErrorReason() + " ts_proxy_no_code_or_extra";
                    error = ErrorInfoFactory.createErrorInfo(error.getMediaType(), error.getErrorType(), tsCode, error.getErrorExtra(), error.getErrorMessage(), null, reason);
                } else {
                    // With data, the code gets the 99 prefix. The message slot holds the recorded
                    // code plus the header map, and the reason slot holds the extra plus the Via
                    // header.
                    int cloudPlayerCode = buildErrorCode(true, error.getErrorCode());
                    int extra = ConvertVoUtil.toInt(sErrorExtra, 0);
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug("TsProxyManager", "convertErrorMsgUpdateCode tsCode : " + cloudPlayerCode + " ,tsExtra : " + extra);
                    }

                    String reason = sErrorCode + "-" + (sProxyHeaders != null ? sProxyHeaders.toString() : "");
                    String desc = "" + sErrorExtra + "-" + getVia();
                    PlayerErrorInfo newErrorInfo = ErrorInfoFactory.createErrorInfo(error.getMediaType(), error.getErrorType(), cloudPlayerCode, extra, reason, null, desc);

                    try {
                        // Environment info is built from the merged headers: type is 0 only when
                        // "succ" is "1", segment index and retry count come from "seg_no" and
                        // "retry_count", and the segment URL goes under "proxy_ts_url". A failure
                        // here is ignored, and the new error is returned without environment info.
                        int type = (sProxyHeaders != null && "1".equals(sProxyHeaders.get("succ"))) ? 0 : 1;
                        int code = cloudPlayerCode;
                        int index = ConvertVoUtil.toInt((sProxyHeaders != null ? sProxyHeaders.get("seg_no") : "0"), 0);
                        int retry = ConvertVoUtil.toInt((sProxyHeaders != null ? sProxyHeaders.get("retry_count") : "0"), 0);
                        String ip = sProxyHeaders != null ? sProxyHeaders.get("ip") : "";
                        String msg = sProxyHeaders != null ? sProxyHeaders.get("header_str") : "";
                        MediaEnvInfo envInfo = new MediaEnvInfo(type, code, index, retry, ip, 0L);
                        envInfo.desc = msg;
                        envInfo.extra = sProxyHeaders != null ? sProxyHeaders.get("err_msg") : "";
                        String proxyTsUrl = sProxyHeaders != null ? sProxyHeaders.get("url") : "";
                        envInfo.headers.put("proxy_ts_url", proxyTsUrl);
                        newErrorInfo.setMediaEnvInfo(envInfo);
                    } catch (Exception ex) {
                    }

                    error = newErrorInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return error;
    }

    public static boolean isStarted() {
        return sStarted;
    }

    /**
     * Prefers a non-empty "Via" header and otherwise returns the lowercase "via" entry, which is
     * null when only an empty "Via" exists; with neither key it returns an empty string.
     */
    public static String getVia() {
        String result = "";
        if (sProxyHeaders != null && (sProxyHeaders.containsKey("Via") || sProxyHeaders.containsKey("via"))) {
            if (!TextUtils.isEmpty(sProxyHeaders.get("Via"))) {
                result = sProxyHeaders.get("Via");
            } else {
                result = sProxyHeaders.get("via");
            }
        }
        return result;
    }

    public static void stopProxy(String url) {
        getInstance().stopServer(url);
    }

    public static final class DefaultProxyCallback implements ProxyListener {
    }
}
