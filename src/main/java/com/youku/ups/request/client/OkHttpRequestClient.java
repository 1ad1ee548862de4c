/*
 * Sends GET requests through an OkHttpClient and converts every response or I/O failure into a
 * RequestResult. Requests either block on the caller's thread or are enqueued with the result
 * passed to a callback. createClient keeps one shared instance whose underlying OkHttpClient can
 * be swapped by later calls. Both execute paths build the request the same way. They share
 * handleSuccess for any received HTTP response and handleFail for exceptions.
 */
package com.youku.ups.request.client;

import android.text.TextUtils;

import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.common.ULog;
import com.youku.ups.request.interceptors.LoggerInterceptor;
import com.youku.ups.request.model.ErrorConstants;
import com.youku.ups.request.model.RequestData;
import com.youku.ups.request.model.RequestResult;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Request client built on OkHttpClient. It can either reuse a caller-supplied client or build its
 * own.
 */
public class OkHttpRequestClient implements RequestClient {
    /**
     * Replaced when a later createClient call supplies a non-null client; calls already started
     * keep the client they were created from.
     */
    private OkHttpClient mOkHttpClient;
    private static volatile OkHttpRequestClient mInstance;

    /**
     * A supplied client is used as-is and both timeouts are ignored. Only the self-built client
     * gets the millisecond timeouts and the LoggerInterceptor.
     */
    public OkHttpRequestClient(OkHttpClient httpClient, int connectTimeout, int readTimeout) {
        if (httpClient != null) {
            ULog.d("OkHttpClient not null");
            mOkHttpClient = httpClient;
        } else {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .addInterceptor(new LoggerInterceptor())
                    .build();
        }
    }

    /**
     * Only the first call uses the timeouts. Later calls can only swap in a new non-null client,
     * and a null client leaves the existing one in place.
     */
    public static RequestClient createClient(OkHttpClient httpClient, int connectTimeout, int readTimeout) {
        if (mInstance == null) {
            synchronized (OkHttpRequestClient.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpRequestClient(httpClient, connectTimeout, readTimeout);
                }
            }
        } else {
            if (httpClient != null) {
                mInstance.setOkHttpClient(httpClient);
            }
        }
        return mInstance;
    }

    /**
     * Returns the static shared instance, which may differ from this object if it was built with
     * the public constructor.
     */
    public RequestClient getInstance() {
        return mInstance;
    }

    private void setOkHttpClient(OkHttpClient httpClient) {
        this.mOkHttpClient = httpClient;
    }

    @Override
    public void execute(final RequestData requestData, final RequestCallback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        // A null header map is skipped rather than passed to Headers.of.
        if (requestData.headers != null) {
            requestBuilder.headers(Headers.of(requestData.headers));
        }
        // No method is set, so Request.Builder's default GET is used.
        Request request = requestBuilder
                .url(requestData.url)
                .build();
        // Both callbacks run on OkHttp's dispatcher threads. Any HTTP status, including 4xx and
        // 5xx, arrives in onResponse and is classified by handleSuccess.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ULog.d("call onResponse, code:", String.valueOf(response.code()));
                callback.onRequestDone(handleSuccess(requestData.url, response));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ULog.e("call onFailure:" + e.getMessage());
                callback.onRequestDone(handleFail(requestData.url, e));
            }
        });
    }

    @Override
    public RequestResult execute(RequestData requestData) {
        Request.Builder requestBuilder = new Request.Builder();
        if (requestData.headers != null) {
            requestBuilder.headers(Headers.of(requestData.headers));
        }
        Request request = requestBuilder
                .url(requestData.url)
                .build();
        RequestResult requestResult;
        try {
            ULog.i("OkHttpRequestClient new call: ", requestData.url);
            // Blocks the calling thread until the response arrives; the body is read afterwards in
            // handleSuccess.
            Response response = mOkHttpClient.newCall(request).execute();
            ULog.i("OkHttpRequestClient call onResponse, code:", String.valueOf(response.code()));
            requestResult = handleSuccess(requestData.url, response);
        } catch (IOException e) {
            ULog.e("OkHttpRequestClient call onFailure:" + e.getMessage());
            requestResult = handleFail(requestData.url, e);
        }
        return requestResult;
    }

    /**
     * The body is read before the status is checked, so error pages are kept in data. string()
     * consumes the body. If reading fails, the method returns early with the read-error code and
     * LOCAL_ERROR.
     */
    private RequestResult handleSuccess(String url, Response response) {
        RequestResult requestResult = new RequestResult();
        requestResult.url = url;
        requestResult.code = response.code();
        try {
            requestResult.data = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            requestResult.isSuccess = false;
            requestResult.code = ErrorConstants.getReadResponseErrorCode();
            requestResult.msg = ErrorConstants.getErrorMsg(requestResult.code) + ":" + e.getMessage();
            requestResult.errorCodeType = ErrorCodeType.LOCAL_ERROR;
            return requestResult;
        }
        // Only exactly 200 is success; a 204, for example, becomes an HTTP_ERROR with its headers
        // recorded.
        if (response.code() == 200) {
            requestResult.isSuccess = true;
        } else {
            requestResult.isSuccess = false;
            requestResult.errorCodeType = ErrorCodeType.HTTP_ERROR;
            requestResult.headers = response.headers().toString();
        }
        return requestResult;
    }

    /**
     * The exception is mapped to a numeric code by judgeException. Its own message is used when
     * getErrorMsg yields nothing for that code.
     */
    private RequestResult handleFail(String url, IOException e) {
        RequestResult requestResult = new RequestResult();
        requestResult.url = url;
        requestResult.isSuccess = false;
        requestResult.code = ErrorConstants.judgeException(e);
        requestResult.msg = ErrorConstants.getErrorMsg(requestResult.code);
        if (TextUtils.isEmpty(requestResult.msg)) {
            requestResult.msg = e.getMessage();
        }
        requestResult.errorCodeType = ErrorCodeType.LOCAL_ERROR;
        ULog.e("handleFail:" + requestResult.code);
        return requestResult;
    }
}
