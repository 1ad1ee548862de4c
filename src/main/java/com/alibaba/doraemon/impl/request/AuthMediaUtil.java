package com.alibaba.doraemon.impl.request;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * Adds the media auth parameters of a request (auth_bizType, auth_bizEntity) to its URL.
 */
public class AuthMediaUtil {

    private static final String[] AUTH_KEYS = {"auth_bizType", "auth_bizEntity"};

    /**
     * url with the auth parameters of the request's params, whose names match in any case; when
     * any is added, url becomes the request's notify-auth URL.
     */
    public static String getAuthMediaUrlV2(String url, VolleyRequest<?> request) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Map<String, String> params = request.getParams();
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        boolean added = false;
        for (String key : AUTH_KEYS) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (key.equalsIgnoreCase(param.getKey()) && !TextUtils.isEmpty(param.getValue())) {
                    builder.appendQueryParameter(key, param.getValue());
                    added = true;
                    break;
                }
            }
        }
        if (!added) {
            return url;
        }
        if (request.getRequest() != null) {
            request.getRequest().setNotifyAuthUrl(url);
        }
        return builder.toString();
    }
}
