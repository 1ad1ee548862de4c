/*
 * Checks whether the device is provisioned for Widevine and, if not, provisions it on a background
 * thread. The outcome is cached in static fields, and the static getters read those fields. The
 * constructor reads the timeout from CloudPlayerConfig. checkProvision2 starts the thread and
 * returns the flag as it stood, so a run's result appears only in later reads. run opens a
 * MediaDrm session as the test. On NotProvisionedException it posts the provisioning request,
 * first to a fixed endpoint and then to the device's default URL, passes the reply to MediaDrm,
 * and stores the security and HDCP levels in shared preferences.
 */
package com.yunos.tv.player.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.ResourceBusyException;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.text.TextUtils;

import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import com.youku.ups.request.https.HttpsUtil;
import unnamed.CloudPlayerConfig;
import unnamed.DebugConfig2;
import unnamed.SdkLog;
import unnamed.OttAbilityManager;
import unnamed.TsProxyMemory;

public class ProvisionAuthenticator extends Thread {
    /**
     * 当前widevine的安全等级
     */
    private static String drmLevel = "";
    /**
     * 是否已完成widevine provision
     */
    private static boolean provisioned = false;

    /**
     * 是否支持widevine加密
     */
    static boolean widevineSupported = false;

    /**
     * Filled from the MediaDrm "hdcpLevel" property after a successful run and empty until then;
     * getHdcpLevel exposes it only for the core player type.
     */
    private static String hdcpLevel = "";

    private final String provisionUrl = "https://www.googleapis.cn/certificateprovisioning/v1/devicecertificates/create";
    /**
     * Created in run and released and nulled in run's finally block, so it is non-null only while
     * run executes; fetchProvisionResponse reads it and must only be called from inside run.
     */
    private MediaDrm mediaDrm = null;

    /**
     * Widevine UUID
     */
    private final UUID widevineUuid = new UUID(0xEDEF8BA979D64ACEL,
            0xA3C827DCD51D21EDL);// UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")
    private Context context;

    /**
     * Static, so each new instance overwrites it for all instances; it sets both the connect and
     * read timeouts, in milliseconds, of every provisioning request.
     */
    private static int provisionTimeout = 10000;
    static {
        // Checks scheme support off the class-loading thread; until that thread finishes,
        // widevineSupported stays false, so getWidevineDrmType returns 1 during that window.
        new Thread() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            public final void run() {
                super.run();
                widevineSupported = MediaDrm.isCryptoSchemeSupported(
                        OTTPlayer.WIDEVINE_UUID);
            }
        }.start();
    }

    private byte[] sessionId = null;
    public ProvisionAuthenticator(Context context) {
        // Keeps the application context rather than the caller's, because run uses it later on the
        // worker thread to open shared preferences.
        this.context = context.getApplicationContext();
        // 10000 is passed as the default, the same value as the field's initial value.
        provisionTimeout = CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_widevine_check_provision_timeout",10000);
    }

    /**
     * Starts the thread and returns at once, so the returned flag reflects earlier runs, not this
     * one; as with any Thread, a second call on the same instance throws
     * IllegalThreadStateException.
     */
    public final boolean checkProvision2(){
        start();
        SdkLog.logDebug("ProvisionAuthenticator", "checkProvision() called sIsProvisioned : " + provisioned);
        return provisioned;
    }

    public static boolean isProvisioned() {
        return provisioned;
    }


    /**
     * Copies the stream into a byte array in reads of up to 20 * 1024 bytes, using the pooled
     * large buffer when cardFrameEnabled is set; that buffer must hold at least 20480 bytes or
     * read throws, and the finally block calls releaseLargeBuffer even when a read fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        byte[] buffer;
        if (TsProxyMemory.cardFrameEnabled) {
            buffer = TsProxyMemory.getInstance()
                    .acquireLargeBuffer();
        } else {
            buffer = new byte[20 * 1024];
        }

        int len;
        try {
            while ((len = in.read(buffer, 0, 20 * 1024)) != -1) {
                outStream.write(buffer, 0, len);
            }
        } finally {
            TsProxyMemory.getInstance().releaseLargeBuffer(buffer);
        }

        return outStream.toByteArray();
    }

    /**
     * @return 当前播放过程中的是否需要采用widevine DRM加密策略
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static int getWidevineDrmType() {
        // Returns 16 when both widevineSupported and provisioned are true on SDK 25 or higher, 32
        // on SDK 21 to 24, and 1 in every other case; for example, a provisioned device on SDK 23
        // gets 32.
        int ret = 1;
        if (widevineSupported && provisioned) {
            if (Build.VERSION.SDK_INT >= 25) {
                ret = 16;
                SdkLog.logDebug("ProvisionAuthenticator", "isWidevineDrmSupported() called Definition.DRM_TYPE_WIDEVINE_CBCS");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ret = 32;
                SdkLog.logDebug("ProvisionAuthenticator", "isWidevineDrmSupported() called Definition.DRM_TYPE_WIDEVINE_CENC");
            } else {
                ret = 1;
                SdkLog.logDebug("ProvisionAuthenticator", "isWidevineDrmSupported() called Definition.DRM_TYPE_NONE");
            }
        } else {
            ret = 1;
            SdkLog.logDebug("ProvisionAuthenticator", "isWidevineDrmSupported() called Definition.DRM_TYPE_NONE");
        }

        // In debug mode the property debug.widevine.drm.type replaces the result; the computed
        // value is its default, and an empty or non-digit value leaves the result unchanged.
        if (OTTPlayer.getInstance().isDebug()) {
            String debugDrmType = DebugConfig2.getSystemPropertyOrDefault("debug.widevine.drm.type", String.valueOf(ret));
            if (!TextUtils.isEmpty(debugDrmType) && TextUtils.isDigitsOnly(debugDrmType)) {
                try {
                    // A digit-only string can still overflow int, for example "99999999999"; the
                    // catch absorbs the exception and ret keeps the computed value.
                    int debugRet = Integer.valueOf(debugDrmType);
                    ret = debugRet;
                    SdkLog.logDebug("ProvisionAuthenticator", "isWidevineDrmSupported() called debug.widevine.drm.type : " + ret);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Builds the URL from a fresh MediaDrm provisioning request, POSTs it, and returns the
     * response body only on HTTP 200; any other status, or any exception, yields null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private byte[] fetchProvisionResponse(boolean cn) {
        SdkLog.logDebug("ProvisionAuthenticator", "doQuest() called");
        MediaDrm.ProvisionRequest provisionRequest = mediaDrm.getProvisionRequest();

        HttpURLConnection conn = null;

        byte[] result = null;

        try {
            String defaultUrl = provisionRequest.getDefaultUrl();

            String url = defaultUrl;
            // With cn set, the default URL's query string moves onto the fixed endpoint: a default
            // of path?a=b becomes endpoint?a=b& and one without '?' becomes endpoint?. A '?' at
            // index 0 counts as absent.
            if (cn) {
                url = "https://www.googleapis.cn/certificateprovisioning/v1/devicecertificates/create";
                int index = defaultUrl.indexOf('?');
                if(index > 0){
                    // found
                    String suffix = defaultUrl.substring(index);
                    url += suffix;
                    url += "&";
                }else{
                    // not found
                    url += "?";
                }
            } else {
                // Without cn, '&' is appended directly, which assumes the default URL already
                // carries a query string.
                url = defaultUrl + "&";
            }

            // The signed request bytes are decoded as UTF-8 and appended as-is as the
            // signedRequest parameter.
            url = url += "signedRequest=" + new String(provisionRequest.getData(), "UTF-8");

            URL provisionURL = new URL(url);

            // Only an "https" or "HTTPS" prefix selects the TLS branch, which installs HttpsUtil's
            // socket factory; any other non-empty URL goes through a plain HttpURLConnection with
            // the same method, caching and timeouts.
            if (!TextUtils.isEmpty(url) && (url.startsWith("https") || url.startsWith("HTTPS"))) {
                conn = (HttpsURLConnection) provisionURL.openConnection();
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) conn;
                httpsURLConnection.setSSLSocketFactory(HttpsUtil.getSslSocketFactory(null, null, null).sSLSocketFactory);

                httpsURLConnection.setRequestMethod("POST");
                httpsURLConnection.setDoOutput(true);
                httpsURLConnection.setUseCaches(false);

                httpsURLConnection.setConnectTimeout(provisionTimeout);
                httpsURLConnection.setReadTimeout(provisionTimeout);

                httpsURLConnection.connect();
                if (httpsURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream responseStream = httpsURLConnection.getInputStream();

                    byte[] byteArray = readAll(responseStream);

                    result = byteArray;

                }
            } else if (!TextUtils.isEmpty(url)) {
                conn = (HttpURLConnection) provisionURL.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setUseCaches(false);

                conn.setConnectTimeout(provisionTimeout);
                conn.setReadTimeout(provisionTimeout);

                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream responseStream = conn.getInputStream();

                    byte[] byteArray = readAll(responseStream);
                    result = byteArray;

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after a failed read or a non-200 status.
            if (null != conn) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * Does nothing once provisioned is true, so after one success in the process, later runs never
     * touch MediaDrm.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void run() {
        SdkLog.logDebug("ProvisionAuthenticator","run sIsProvisioned : " + provisioned);
        if(!provisioned) {
            try {
                mediaDrm = new MediaDrm(widevineUuid);
                // Opening a session succeeds only on a provisioned device, which makes it the
                // test; the session is closed at once because nothing else uses it.
                sessionId = mediaDrm.openSession();
                if (sessionId != null) {
                    mediaDrm.closeSession(sessionId);
                    provisioned = true;

                    String tmpDrmLevel = mediaDrm.getPropertyString("securityLevel");
                    String tmpHdcpLevel = mediaDrm.getPropertyString("hdcpLevel");

                    drmLevel = tmpDrmLevel;
                    hdcpLevel = tmpHdcpLevel;

                    SdkLog.logDebug("ProvisionAuthenticator", "run no need Provision sDrmLevel : " + drmLevel + " sHdcpLevel : " + hdcpLevel + " sIsProvisioned : " + provisioned);

                    // Three separate commits write the flag and both levels to the
                    // provision_authentication preferences file; each commit blocks this thread
                    // until it is written.
                    context.getSharedPreferences("provision_authentication", Context.MODE_PRIVATE).edit().putBoolean("widevine_drm_provision_authenticated", true).commit();
                    context.getSharedPreferences("provision_authentication", Context.MODE_PRIVATE).edit().putString("widevine_drm_level", tmpDrmLevel).commit();
                    context.getSharedPreferences("provision_authentication", Context.MODE_PRIVATE).edit().putString("widevine_hdcp_level", tmpHdcpLevel).commit();
                }
            } catch (UnsupportedSchemeException e) {
                e.printStackTrace();
            } catch (ResourceBusyException e) {
                e.printStackTrace();
            } catch (NotProvisionedException e) {
                e.printStackTrace();

                try {
                    SdkLog.logDebug("ProvisionAuthenticator", "doProvision() called");
                    if (mediaDrm != null) {
                        // 先请求 googleapis.cn 的地址，失败后再用默认地址
                        byte[] data = fetchProvisionResponse(true);
                        // The default URL is tried only when the fixed endpoint returned null.
                        if (data == null) {
                            data = fetchProvisionResponse(false);
                        }


                        if (data != null) {
                            try {
                                // If MediaDrm rejects the reply, the catch below leaves
                                // provisioned false, so a later run retries the whole sequence.
                                mediaDrm.provideProvisionResponse(data);

                                provisioned = true;

                                String tmpDrmLevel = mediaDrm.getPropertyString("securityLevel");
                                String tmpHdcpLevel = mediaDrm.getPropertyString("hdcpLevel");

                                drmLevel = tmpDrmLevel;
                                hdcpLevel = tmpHdcpLevel;

                                SdkLog.logDebug("ProvisionAuthenticator", "doProvision sDrmLevel : " + drmLevel + " sHdcpLevel : " + hdcpLevel + " sIsProvisioned : " + provisioned);

                                context.getSharedPreferences("provision_authentication", Context.MODE_PRIVATE).edit().putBoolean("widevine_drm_provision_authenticated", true).commit();
                                context.getSharedPreferences("provision_authentication", Context.MODE_PRIVATE).edit().putString("widevine_drm_level", tmpDrmLevel).commit();
                                context.getSharedPreferences("provision_authentication", Context.MODE_PRIVATE).edit().putString("widevine_hdcp_level", tmpHdcpLevel).commit();
                            } catch (Throwable e2) {
                                e2.printStackTrace();
                            }
                        }else {
                            SdkLog.logDebug("ProvisionAuthenticator", "data is null");
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Runs after every branch, including the provisioning path and any exception, so
                // each run releases the MediaDrm it created.
                if (mediaDrm != null) {
                    mediaDrm.release();
                    mediaDrm = null;
                }
            }
        }
    }

    /**
     * Returns the cached security level only when the player type is AliPlayerType_Core and an
     * empty string otherwise; in debug mode debug.widevine.drm.level overrides it, with the cached
     * level as the default.
     */
    public static String getDrmLevel() {
        String drmLevel = "";

        if (OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
            drmLevel = ProvisionAuthenticator.drmLevel;
            if(OTTPlayer.getInstance().isDebug()){
                drmLevel = DebugConfig2.getSystemPropertyOrDefault("debug.widevine.drm.level", ProvisionAuthenticator.drmLevel);
                SdkLog.logDebug("ProvisionAuthenticator", "getsDrmLevel() called drmLevel : " + drmLevel + " sDrmLevel : " + ProvisionAuthenticator.drmLevel);
            }
        } else {
            // For other player types, a stack trace is logged only when tracing is enabled, which
            // shows which caller asked.
            if(DebugConfig2.isTraceEnabled()) {
                SdkLog.logDebug("ProvisionAuthenticator", SdkLog.getStackTrace(new Exception("system player not support drm level")));
            }
        }

        return drmLevel;
    }

    /**
     * Follows the same rule as getDrmLevel, except that if the player-type check throws, the catch
     * still returns the cached level, with the same debug override.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getHdcpLevel() {
        String hdcpLevel = "";
        try {
            if (OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
                hdcpLevel = ProvisionAuthenticator.hdcpLevel;
                if (OTTPlayer.getInstance().isDebug()) {
                    hdcpLevel = DebugConfig2.getSystemPropertyOrDefault("debug.widevine.hdcp.level", ProvisionAuthenticator.hdcpLevel);
                    SdkLog.logDebug("ProvisionAuthenticator", "getHdcpLevel() called hdcpLevel : " + hdcpLevel + " sHdcpLevel : " + ProvisionAuthenticator.hdcpLevel);
                }
            }
        } catch (Exception e) {
            hdcpLevel = ProvisionAuthenticator.hdcpLevel;
            if(OTTPlayer.getInstance().isDebug()) {
                hdcpLevel = DebugConfig2.getSystemPropertyOrDefault("debug.widevine.hdcp.level", ProvisionAuthenticator.hdcpLevel);
                SdkLog.logDebug("ProvisionAuthenticator", "getHdcpLevel() called hdcpLevel : " + hdcpLevel + " sHdcpLevel : " + ProvisionAuthenticator.hdcpLevel);
            }
        }
        return hdcpLevel;
    }
}
