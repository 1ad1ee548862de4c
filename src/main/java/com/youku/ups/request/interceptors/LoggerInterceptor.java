/*
 * Times each HTTP call that passes through this OkHttp interceptor. When debug logging is on, it
 * logs the URL and connection before forwarding and the elapsed time and headers after. Begin and
 * end events are sent under one key around the call. An IOException from proceed propagates to the
 * caller, and the end event is then not sent.
 */
package com.youku.ups.request.interceptors;

import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercommon.moduletype.ModuleTypeAble;
import com.youku.aliplayercommon.ut.UtHelperProxy;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.ups.common.ULog;
import com.youku.ups.moduletype.UpsModuleType;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

//Interceptor http log
public class LoggerInterceptor implements Interceptor, ModuleTypeAble{
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long t1 = System.nanoTime();
        if (LogUtils.enableDebug) {
            ULog.d(String.format("Sending request on %s%n%s", chain.connection(), request.url()));
        }
        sendEventBegin("AliPlayer_Ups_Cost");

        Response response = chain.proceed(request);
        if (LogUtils.enableDebug) {
            long t2 = System.nanoTime();
            // Nanoseconds are divided by 1e6 to give milliseconds with one decimal, so 12,345,678
            // ns prints as 12.3ms.
            ULog.d(String.format("Received response in %.1fms%n%s", (t2 - t1) / 1e6d,
                    response.headers()));
        }
        sendEventEnd("AliPlayer_Ups_Cost");

        return response;
    }

    private void sendEventBegin(String key) {
        UtHelperProxy.getInstance().sendEventBegin(key);
    }

    private void sendEventEnd(String key) {
        UtHelperProxy.getInstance().sendEventEnd(this, key, UtHelperProxy.getEventInfoMap());
    }

    @Override
    public ModuleType getModuleType() {
        return UpsModuleType.ModuleType_Ups;
    }
}
