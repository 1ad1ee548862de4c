package com.alimm.xadsdk.request.builder;

import android.content.Context;

import com.alimm.xadsdk.AdSdkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * What one ad request asks for. The request builders turn it into the query of the request; the
 * extra params are sent as they are.
 */
public class RequestInfo {
    private Context mContext;
    private int mAdType;
    private boolean mNeedAddCookie;
    private boolean mUsePostMethod;
    private Map<String, String> mExtraParams;

    public RequestInfo() {
        mContext = AdSdkManager.getInstance().getAppContext();
    }

    public Context getContext() {
        return mContext;
    }

    public int getAdType() {
        return mAdType;
    }

    public RequestInfo setAdType(int adType) {
        mAdType = adType;
        return this;
    }

    public boolean isNeedAddCookie() {
        return mNeedAddCookie;
    }

    /**
     * With true the login cookie goes along with the request.
     */
    public RequestInfo setNeedAddCookie(boolean needAddCookie) {
        mNeedAddCookie = needAddCookie;
        return this;
    }

    public boolean isUsePostMethod() {
        return mUsePostMethod;
    }

    public Map<String, String> getExtraParams() {
        return mExtraParams;
    }

    public RequestInfo addExtraParams(Map<String, String> params) {
        if (mExtraParams == null) {
            mExtraParams = new HashMap<>();
        }
        mExtraParams.putAll(params);
        return this;
    }
}
