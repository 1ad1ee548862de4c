package com.youku.ups.request.interceptors;

import com.youku.ups.common.ULog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        ULog.d("RetryInterceptor");
        Response response = null;
        // Only one retry happens, after a 2 s pause. A second IOException reaches the caller, and
        // an interrupt during the pause cancels the retry and the first IOException reaches the caller.
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            ULog.e("will retry in 2s;call onFailure:" + e.getMessage());
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                Thread.currentThread().interrupt();
                throw e;
            }

            response = chain.proceed(request);
        }

        return response;
    }
}
