/*
 * Sends an ad request to a fixed URL, with parameters chosen by the argument names passed to exec,
 * and forwards the outcome to the supplied data callback. Each exec builds a fresh request info
 * and issues one asynchronous request through AdRequestManager.
 */
package com.youku.xadsdk.newArch.action;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.request.builder.CommonAdRequestInfo;
import com.youku.xadsdk.newArch.context.IDataCallback;
import com.youku.xadsdk.newArch.function.ListHelper;

import java.util.HashMap;
import java.util.List;

import unnamed.AdNetCallback;
import unnamed.AdRequestManager;

public class RequestAdAction implements IAction {

    private String mUrl;
    private HashMap<String, String> mReqParams;
    private IDataCallback mCallback;

    public RequestAdAction(@NonNull String url, @NonNull HashMap<String, String> reqParams, @NonNull IDataCallback callback) {
        mUrl = url;
        mReqParams = reqParams;
        mCallback = callback;
    }

    @Override
    public void exec(List<String> args) {
        // A null or empty argument list sends no request and never invokes the callback.
        if (!ListHelper.isEmpty(args)) {
            CommonAdRequestInfo requestInfo = new CommonAdRequestInfo();
            // Request type 11001 is set on the request info and also passed to request, so both
            // must stay in step.
            requestInfo.setAdType(11001);
            requestInfo.setUrl(mUrl);
            requestInfo.addExtraParams(getParams(args));
            AdRequestManager.getInstance().request(11001, requestInfo, new AdNetCallback() {

                @Override
                public void onSuccess(Object parsedObject, Object rawResponse, String requestUrl) {
                    // The parsed object is passed on as is; the raw response and URL are dropped.
                    mCallback.onResponse(parsedObject);
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    mCallback.onFailed(errorCode);
                }
            });
        }
    }

    /**
     * Looks up each argument name in mReqParams and substitutes "" when absent; for args ["a","b"]
     * and params {a:"1"} the result is {a:"1", b:""}, and repeated names collapse into one key.
     */
    private HashMap<String, String> getParams(List<String> args) {
        HashMap<String, String> outMap = new HashMap<>(64);
        for (String arg : args) {
            String val = mReqParams.get(arg);
            if (val == null) {
                val = "";
            }
            outMap.put(arg, val);
        }
        return outMap;
    }
}
