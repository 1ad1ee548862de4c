/*
 * Helpers for inspecting and editing URL strings: sorting a URL by its path suffix, reading and
 * changing query parameters, and cutting a URL down to its path in release mode. Suffix checks
 * share a static map from suffix to MIME type built from MimeTypeEnum, which getMimeType, isImg
 * and isRes reach through getSuffix. The parameter readers come in two kinds: getParamVal and
 * addParam go through android.net.Uri, while getParamMap and getSimpleParams split the raw string
 * on '&' and '=' and do not decode anything.
 */
package com.alibaba.doraemon.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtil {

    public static final String AND_MARK = "&";
    public static final String ACHOR_MARK = "#";
    public static final String EQUAL_MARK = "=";

    public static final String UNKNOWN_MARK = "?";

    /**
     * Keys are suffixes without the dot and lookups are case-sensitive; if two enum values share a
     * suffix, the later one wins.
     */
    private static Map<String, String> mimeTypes = new HashMap<>();

    static {
        for (MimeTypeEnum e : MimeTypeEnum.values()) {
            mimeTypes.put(e.getSuffix(), e.getMimeType());
        }
    }

    public static boolean isRes(String url) {
        String suffix = UrlUtil.getSuffix(url);
        return MimeTypeEnum.JS.getSuffix().equals(suffix)
                || MimeTypeEnum.CSS.getSuffix().equals(suffix);
    }

    public static boolean isImg(String url) {

        // getMimeType never returns null, so an unknown suffix gives "" and this returns false.
        String mimeType = getMimeType(url);
        return mimeType.startsWith("image");

    }

    public static boolean isHtml(String url) {

        boolean result = false;

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // URLs holding "??" are rejected before any path check.
        if (url.contains("??")) {
            return false;
        }

        Uri uri = Uri.parse(url);
        String path = uri.getPath();

        if (path != null
                && (path.endsWith("." + MimeTypeEnum.HTM.getSuffix())
                || path.endsWith("." + MimeTypeEnum.HTML.getSuffix())
                || TextUtils.isEmpty(path) || "/".equals(path))) {
            result = true;
        }

        return result;
    }

    public static String addParam(String url, String key, String value) {

        if (url == null || TextUtils.isEmpty(key)) {
            return url;
        }

        Uri uri = Uri.parse(url);

        // An existing key leaves the URL unchanged even if its value differs; the builder encodes
        // the appended value.
        if (null == uri.getQueryParameter(key)) {
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter(key, value);
            url = builder.toString();
        }

        return url;
    }

    /**
     * 获取url参数
     */
    public static Map<String, String> getParamMap(String url) {
        Map<String, String> paramMap = null;
        if (!TextUtils.isEmpty(url)) {
            paramMap = new HashMap<String, String>();
            // Returns null for an empty url and an empty map when there is no '?'. Example:
            // "a?x=1&y#f" drops "#f" and gives {x="1", y=""}; with "x=1=2" only "1" is kept, and
            // for a repeated key the last value wins.
            int qindex = url.indexOf(UNKNOWN_MARK);
            if (qindex != -1) {
                String query = url.substring(qindex + 1);
                if (query.contains(ACHOR_MARK)) {
                    query = query.substring(0, query.indexOf(ACHOR_MARK));
                }
                String[] qus = query.split(AND_MARK);
                for (String qu : qus) {
                    String[] qua = qu.split(EQUAL_MARK);
                    if (qua.length < 2) {
                        paramMap.put(qua[0], "");
                    } else {
                        paramMap.put(qua[0], qua[1]);
                    }
                }
            }
        }
        return paramMap;
    }

    /**
     * 根据key获取url中参数值
     */
    public static String getParamVal(String url, String key) {
        if (url != null && key != null) {
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter(key);
        }
        return null;
    }

    public static String getSuffix(String url) {
        String suffix = "";

        if (TextUtils.isEmpty(url)) {
            return suffix;
        }

        Uri uri = Uri.parse(url);
        String path = uri.getPath();

        if (path != null) {
            int si = path.lastIndexOf(".");
            if (si != -1) {
                suffix = path.substring(si + 1);
            }
        }

        return suffix;
    }

    public static String getMimeType(String url) {
        String suffix = getSuffix(url);
        String mimeType = mimeTypes.get(suffix);
        return mimeType == null ? "" : mimeType;
    }

    public static boolean isCommonUrl(String inputUrl) {
        return !TextUtils.isEmpty(inputUrl) &&
                (inputUrl.toLowerCase().startsWith("http://")
                        || inputUrl.toLowerCase().startsWith("https://"));

    }

    /**
     * 脱敏url
     */
    public static String getDesensitizationData(String url){
        // In release mode only the path survives; scheme, host, query and fragment are dropped.
        if (Doraemon.MODE_RELEASE == Doraemon.getRunningMode() && !TextUtils.isEmpty(url)){
            return Uri.parse(url).getPath();
        }
        return url;
    }

    /**
     * 替换url参数
     */
    public static String replaceParamValue(String url, String paramName, String replaceValue){
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(paramName) || TextUtils.isEmpty(replaceValue)){
            return url;
        }

        // Group 1 keeps the leading '?', '&' or start of string, and quoting stops regex
        // characters in the name or value from acting. Example: "a?x=1&y=2" with x and 9 gives
        // "a?x=9&y=2"; every occurrence is replaced.
        return url.replaceAll(StringUtils.getAppendString("(^|[?&])(", Pattern.quote(paramName), "=[^&]*)"),
                "$1" + Matcher.quoteReplacement(paramName + "=" + replaceValue));
    }

    /**
     * 获取url参数键值对
     */
    public static HashMap<String, String> getSimpleParams(String queryUrl) {
        if (TextUtils.isEmpty(queryUrl)) {
            return null;
        }
        // 去除域名，方便解析
        if (queryUrl.contains("?")) {
            int urlTiledIndex = queryUrl.indexOf("?");
            // A '?' at index 0 or as the last character leaves the string whole, so "?a=1" parses
            // with the key "?a".
            if (urlTiledIndex > 0 && queryUrl.length() > urlTiledIndex + 1) {
                queryUrl = queryUrl.substring(urlTiledIndex + 1);
            }
        }

        return getSimpleParamsFromQuery(queryUrl);
    }

    /**
     * 去除域名的解析
     */
    private static HashMap<String, String> getSimpleParamsFromQuery(String queryUrl) {
        HashMap<String, String> params = null;
        if (!TextUtils.isEmpty(queryUrl)) {
            String[] queryStringSplit = queryUrl.split("&");
            if (queryStringSplit != null && queryStringSplit.length > 0) {
                params = new HashMap<>(queryStringSplit.length);
                for (String tempParam : queryStringSplit) {
                    String[] queryStringParam = tempParam.split("=");
                    // Pieces without a value are dropped: "a=" splits to ["a"] and is skipped, and
                    // with "a=b=c" only "b" is stored.
                    if (queryStringParam != null && queryStringParam.length >= 2) {
                        params.put(queryStringParam[0], queryStringParam[1]);
                    }
                }
            }
        }

        return params;
    }
}
