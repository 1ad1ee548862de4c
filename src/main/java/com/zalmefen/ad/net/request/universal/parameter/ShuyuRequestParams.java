/*
 * Extends the shared parameter set with a request id that is generated each time setParams runs,
 * and with a stricter validity check on the site value. getYouKu returns the parent's JSON request
 * body, which includes the reqid that setParams added.
 */
package com.zalmefen.ad.net.request.universal.parameter;

import android.text.TextUtils;

import java.util.Map;

import unnamed.AdUtils2;

/**
 * 广告请求参数封装类
 */

public class ShuyuRequestParams extends UniversalParams {
    private static final String TAG = "ShuyuRequestParams";
    private static final int SHUYU_SITE = 11;
    private static final int YOUKU_SITE = 1;
    private static final int APPLICATION_SITE = 16;
    private String mDE;
    private String mReqid;
    private String mAppKey;
    private String mAppSecure;

    private ShuyuRequestParams() {
    }

    private void setDE(String data) {
        mDE = data;
    }

    public String getDE() {
        return mDE;
    }

    public String getYouKu() {
        return super.getRequestBody();
    }


    public String getAppKey() {
        return mAppKey;
    }

    private void setAppKey(String key) {
        mAppKey = key;
    }

    public String getAppSecure() {
        return mAppSecure;
    }

    private void setAppSecure(String secure) {
        mAppSecure = secure;
    }

    /**
     * The parent call stores the caller's map as mParams, so reqid is written into that same map;
     * each call replaces the id with a new one.
     */
    public void setParams(Map<String, String> map) {
        super.setParams(map);
        mReqid = AdUtils2.createRequestId();
        mParams.put("reqid", mReqid);
    }

    public String getRequestId() {
        return mReqid;
    }

    @Override
    public boolean checkValid() {
        boolean isValid = false;
        try {
            if (mParams != null) {
                isValid = super.checkValid();
                if (isValid) {
                    String tag = mParams.get("site");
                    boolean valid = false;
                    if (!TextUtils.isEmpty(tag)) {
                        valid = Integer.valueOf(tag) == SHUYU_SITE || Integer.valueOf(tag) == YOUKU_SITE;
                    }
                    if (valid || Integer.valueOf(tag) == APPLICATION_SITE) {
                        isValid = true;
                    } else {
                        isValid = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isValid = false;
        }
        return isValid;
    }
}
