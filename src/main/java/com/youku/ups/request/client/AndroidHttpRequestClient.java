/*
 * Performs blocking HTTP GET requests with HttpURLConnection and turns each outcome into a
 * RequestResult, either on the caller's thread or on ThreadManager's pool with the result handed
 * to a callback. One shared instance is created lazily by createClient. Its constructor also
 * installs a process-wide default SSL socket factory that every HttpsURLConnection opened
 * afterwards uses. Both execute methods go through excuteHttpGet, which separates HTTP 200
 * success, non-200 HTTP errors and local I/O failures.
 */
package com.youku.ups.request.client;

import android.text.TextUtils;

import com.youku.aliplayercommon.utils.ThreadManager;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.common.ULog;
import com.youku.ups.common.UpsUtil;
import com.youku.ups.request.https.HttpsUtil;
import com.youku.ups.request.model.ErrorConstants;
import com.youku.ups.request.model.RequestData;
import com.youku.ups.request.model.RequestResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class AndroidHttpRequestClient implements RequestClient {
    /**
     * Timeouts in milliseconds, fixed at construction; later createClient calls cannot change
     * them.
     */
    private int mConnectTimeout, mReadTimeout;
    /**
     * Volatile so the unlocked first check in createClient sees a fully built instance.
     */
    private static volatile AndroidHttpRequestClient mInstance;

    public AndroidHttpRequestClient(InputStream[] certificates, int connectTimeout, int readTimeout) {
        // setDefaultSSLSocketFactory is static, so this replaces the default factory for all
        // HttpsURLConnection instances in the process, not only for this client's requests.
        HttpsURLConnection.setDefaultSSLSocketFactory(HttpsUtil.getSslSocketFactory(certificates, null, null).sSLSocketFactory);
        mConnectTimeout = connectTimeout;
        mReadTimeout = readTimeout;
    }

    /**
     * Double-checked locking: only the first call builds the instance. On every later call the
     * certificates and timeouts are ignored and the existing client is returned unchanged.
     */
    public static RequestClient createClient(InputStream[] certificates, int connectTimeout, int readTimeout) {
        if (mInstance == null) {
            synchronized (AndroidHttpRequestClient.class) {
                if (mInstance == null) {
                    mInstance = new AndroidHttpRequestClient(certificates, connectTimeout, readTimeout);
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the static shared instance, which is null if createClient was never called, even
     * when this object was built with the public constructor.
     */
    public RequestClient getInstance() {
        return mInstance;
    }

    @Override
    public void execute(final RequestData requestData, final RequestCallback callback) {
        // The callback runs on the pool thread that performed the request, not on the caller's
        // thread.
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                callback.onRequestDone(excuteHttpGet(requestData));
            }
        });
    }

    @Override
    public RequestResult execute(RequestData requestData) {
        return excuteHttpGet(requestData);
    }

    private RequestResult excuteHttpGet(RequestData requestData) {
        HttpURLConnection connection = null;
        InputStreamReader in = null;
        RequestResult requestResult = new RequestResult();
        requestResult.url = requestData.url;
        try {
            connection = (HttpURLConnection) new URL(requestData.url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(mConnectTimeout);
            connection.setReadTimeout(mReadTimeout);
            connection.setAllowUserInteraction(false);
            connection.setInstanceFollowRedirects(true);
            // headers must be non-null here. Only Cookie and User-Agent are copied, blank values
            // are skipped, and any other header in the map is not sent.
            if (!UpsUtil.isBlank(requestData.headers.get("Cookie"))) {
                connection.setRequestProperty("Cookie", requestData.headers.get("Cookie"));
            }
            if (!UpsUtil.isBlank(requestData.headers.get("User-Agent"))) {
                connection.setRequestProperty("User-Agent", requestData.headers.get("User-Agent"));
            }
            connection.connect();
            requestResult.code = connection.getResponseCode();
            // Only exactly 200 counts as success; a 204, for example, falls into the HTTP_ERROR
            // branch with the response headers recorded.
            if (requestResult.code == HttpURLConnection.HTTP_OK) {
                requestResult.isSuccess = true;
                try {
                    in = new InputStreamReader(connection.getInputStream());
                    BufferedReader bufferedReader = new BufferedReader(in);
                    StringBuffer strBuffer = new StringBuffer();
                    // Lines are joined without separators, so a two-line body "a" then "b" becomes
                    // "ab".
                    for (String line = null; (line = bufferedReader.readLine()) != null; ) {
                        strBuffer.append(line);
                    }
                    requestResult.data = strBuffer.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                    requestResult.isSuccess = false;
                    requestResult.code = ErrorConstants.getReadResponseErrorCode();
                    requestResult.msg = ErrorConstants.getErrorMsg(requestResult.code) + ":" + e.getMessage();
                    requestResult.errorCodeType = ErrorCodeType.LOCAL_ERROR;
                }
            } else {
                requestResult.isSuccess = false;
                requestResult.errorCodeType = ErrorCodeType.HTTP_ERROR;
                requestResult.headers = connection.getHeaderFields().toString();
            }
        } catch (IOException e) {
            ULog.e("executeHttpGet catch exception:" + e.getMessage());
            requestResult.isSuccess = false;
            requestResult.code = ErrorConstants.judgeException(e);
            requestResult.errorCodeType = ErrorCodeType.LOCAL_ERROR;
            requestResult.msg = ErrorConstants.getErrorMsg(requestResult.code);
            if (TextUtils.isEmpty(requestResult.msg)) {
                requestResult.msg = e.getMessage();
            }
        } finally {
            // Runs on every path, including the error branches, so the connection and reader are
            // released however the request ended.
            if (connection != null) {
                connection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        ULog.d("call onResponse:", String.valueOf(requestResult.code));
        return requestResult;
    }
}
