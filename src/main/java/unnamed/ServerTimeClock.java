/*
 * Returns the server's current time in whole seconds, falling back to the device clock whenever no
 * usable server value is available. After a successful fetch it remembers the server time and the
 * local moment of that fetch. For the next two hours it extrapolates from that pair instead of
 * making another request. getServerTime is the only entry point, and it calls requestServerTime
 * for the HTTP GET. The two static fields are shared by all callers without synchronization.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.yunos.tv.common.http.HttpConstant;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.Result;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ServerTimeClock {
    private static final boolean debugEnabled = OttSystemConfig.DEBUG;
    private static final String TAG = ServerTimeClock.class.getSimpleName();
    /**
     * Local wall-clock millis at the last accepted server fetch, paired with serverMillis; 0 means
     * no fetch has been accepted yet.
     */
    static long lastSyncMillis = 0L;
    static long serverMillis = 0L;

    public static long getServerTime() {
        long defaultResult = 0;

        try {
            String serverTimeMs = null;
            // The cache window is 2 * 3600 * 1000 = 7,200,000 ms. For example, if the last sync
            // was at local time T with server value S, a call at T + 60000 returns S + 60000
            // without a request.
            if (lastSyncMillis > 0 && lastSyncMillis + 2 * 3600 * 1000 > System.currentTimeMillis()) {
                long localMillis = serverMillis + (System.currentTimeMillis() - lastSyncMillis);
                if (SdkLog.isLoggable())
                    SdkLog.logDebug(TAG, "getServertime from local:" + new Date(localMillis).toString());
                serverTimeMs = String.valueOf(localMillis);
            } else {
                String reqUrl = MtopConstants.getServerUrl() + "openapi/v1/util/server/datetime/";
                Type type = new TypeToken<Result<String>>() {
                }.getType();
                HttpConstant.HttpMethod method = HttpConstant.HttpMethod.GET;
                // If no usable body comes back, parsing or Long.parseLong throws, and the catch
                // below leaves the finally block to supply the local clock.
                String result = requestServerTime(reqUrl);

                if (debugEnabled) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug(TAG, "getServerSystemTime result:" + result);
                    }
                }

                Result<String> map = JsonUtil.gson.fromJson(result, type);

                long serverTime = Long.parseLong(map.data);
                if (serverTime > 0) {
                    serverMillis = serverTime;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // lastSyncMillis is recorded only when the device clock is past 2016-01-01 in
                    // local time. A device with an unset clock therefore never enables the cache
                    // and fetches on every call.
                    Date rDate = sdf.parse("2016-01-01 00:00:00");
                    Calendar now = Calendar.getInstance();
                    now.setTime(rDate);
                    long lastSyncTime = now.getTimeInMillis();
                    if (System.currentTimeMillis() > lastSyncTime)
                        lastSyncMillis = System.currentTimeMillis();

                    if (SdkLog.isLoggable())
                        SdkLog.logDebug(TAG, "getServertime for server:" + new Date(serverTime).toString());
                    serverTimeMs = map.data;
                } else {
                    // The server sent a non-positive value, so extrapolate from the last accepted
                    // sync if there is one, otherwise use the device clock.
                    long localMillis;
                    if (lastSyncMillis > 0) {
                        localMillis = serverMillis + (System.currentTimeMillis() - lastSyncMillis);
                    } else {
                        localMillis = System.currentTimeMillis();
                    }
                    if (SdkLog.isLoggable())
                        SdkLog.logDebug(TAG, "getServertime server error:" + new Date(localMillis).toString());
                    serverTimeMs = String.valueOf(localMillis);
                }
            }
            // The value is in milliseconds and is cut to seconds, so "1500000000123" yields
            // 1500000000. isDigitsOnly rejects a leading minus sign.
            if (!TextUtils.isEmpty(serverTimeMs) && TextUtils.isDigitsOnly(serverTimeMs))
                defaultResult = Long.valueOf(serverTimeMs) / 1000;
        } catch (Throwable e) {
            if (SdkLog.isLoggable())
                SdkLog.logWarn(TAG, SdkLog.getStackTrace(e));
        } finally {
            // This guarantees a positive result: any failure or non-positive value becomes the
            // device clock in seconds.
            if (defaultResult <= 0) {
                defaultResult = System.currentTimeMillis() / 1000;
            }
        }

        return defaultResult;
    }

    /**
     * An IOException is swallowed and yields null. Any other exception propagates to the catch in
     * getServerTime.
     */
    private static String requestServerTime(String reqUrl) throws Exception {
        String result = null;
        try {
            HttpRequestManager httpRequestManager = HttpRequestManager.getInstance();
            result = HttpRequestManager.requestString(httpRequestManager, reqUrl, null);
        } catch (IOException ioe) {
        }
        return result;
    }
}
