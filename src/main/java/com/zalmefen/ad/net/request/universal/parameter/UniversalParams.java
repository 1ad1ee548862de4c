/*
 * Holds a request host and a string map of parameters and turns them into either a GET URL with a
 * query string or a JSON request body. setParams must run first: it stores the map, adds protocol
 * and version fields and encodes vit. Both outputs go through checkValid, which subclasses can
 * make stricter, and throw InvalidParameterException when it fails. getParams builds the query
 * that getURL appends, while getRequestBody maps each entry to a JSON string value.
 */
package com.zalmefen.ad.net.request.universal.parameter;

import android.text.TextUtils;

import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.net.request.universal.IParameter;

import java.security.InvalidParameterException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.VitUtils;

/**
 * 默认参数封装，广告请求参数封装类
 */

public class UniversalParams implements IParameter {
    private static final String TAG = "UniversalParams";
    protected String mHost;
    protected Map<String, String> mParams;
    // 协议版本
    private String sver = "1.1.0";
    // 版本号
    private String vs = "1.0";
    /**
     * Starts at -1. setParams changes it only when p is present, so a map without p keeps the
     * earlier value.
     */
    private int adType = -1;


    public void setHost(String host) {
        mHost = host;
    }

    public String getHost() {
        return mHost;
    }

    /**
     * The caller's map is kept as is, and sver and vs are written into it, with vit replaced by
     * VitUtils.encode of its value. A p that is not an integer leaves adType at -1.
     */
    public void setParams(Map<String, String> map) {
        mParams = map;
        mParams.put("sver", sver);
        mParams.put("vs", vs);
        mParams.put("vit", VitUtils.encode(map.get("vit")));
        mParams.put("site", map.get("site"));
        if (map.get("p") != null) {
            try {
                adType = Integer.valueOf(map.get("p"));
            } catch (Exception e) {
                e.printStackTrace();
                adType = -1;
            }
        }
    }

    public Map getParamsMap() {
        return mParams;
    }

    /**
     * Validity is checked before the map is read, so an invalid set throws instead of giving a
     * partial query. Keys follow the map's own iteration order and values are appended as they
     * are, without URL encoding. Example: {p=1, site=} gives p=1&site= once the trailing & is
     * removed.
     */
    protected String getParams() {
        Map<String, String> map;
        StringBuilder builder = new StringBuilder();

        if (checkValid()) {
            map = mParams;
        } else {
            throw new InvalidParameterException("invalidate params");
        }

        if (map == null || map.size() <= 0) {
            return builder.toString();
        }

        Set<String> set = map.keySet();
        Iterator<String> iterable = set.iterator();

        while (iterable.hasNext()) {
            // key
            String key = iterable.next();
            if (!TextUtils.isEmpty(key)) {
                // value
                String value = map.get(key);

                builder.append(key).append("=");

                if (!TextUtils.isEmpty(value)) {
                    builder.append(map.get(key));
                }

                builder.append("&");
            }
        }
        //去掉最后一个重复的链接符号&
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '&') {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    /**
     * An empty host returns an empty string before the parameters are checked, so nothing is
     * thrown in that case; otherwise the query follows a ? only when it is non-empty.
     */
    public String getURL() {
        if (TextUtils.isEmpty(mHost)) {
            return "";
        }
        StringBuilder requestBuilder = new StringBuilder();
        requestBuilder.append(mHost);
        String params = getParams();
        if (!TextUtils.isEmpty(params)) {
            requestBuilder.append("?").append(params);
        }
        return requestBuilder.toString();
    }


    /**
     * Null or empty values become empty strings, so every key with text appears in the JSON.
     * Unlike getParams, a null map gets its own error before checkValid runs.
     */
    public String getRequestBody() {
        if (mParams == null) {
            throw new InvalidParameterException("No parameters values.");
        }
        if (!checkValid()) {
            throw new InvalidParameterException("Invalidate values." +
                    "Please check your params,may be p or site");
        }
        JSONObject jsonObject = new JSONObject();
        Map<String, String> map = mParams;
        if (map != null && map.size() > 0) {
            Set<String> set = map.keySet();
            Iterator<String> iterable = set.iterator();
            while (iterable.hasNext()) {
                String key = iterable.next();
                if (!TextUtils.isEmpty(key)) {
                    String value = map.get(key);
                    try {
                        if (TextUtils.isEmpty(value)) {
                            value = "";
                        }
                        jsonObject.put(key, value);
                    } catch (JSONException e) {
                        LogUtils.d(TAG, "getParamJson() error" + e);
                    }
                }
            }
        }

        return jsonObject.toString();
    }

    /**
     * Only p is required here.
     */
    public boolean checkValid() {
        //检查P为必输字段
        boolean isValid = false;
        // Logs the p value on every call, including each call made from getParams and
        // getRequestBody.
        try {
            if (mParams != null) {
                String tag = mParams.get("p");
                LogUtils.logErrorAlways(TAG, "checkValid: mParams.get p == " + tag);
                if (!TextUtils.isEmpty(tag)) {
                    isValid = true;
                } else {
                    isValid = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isValid = false;
            LogUtils.logErrorAlways(TAG, "checkValid:Client has input an error position");
        }
        return isValid;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdType() {
        return adType;
    }
}
