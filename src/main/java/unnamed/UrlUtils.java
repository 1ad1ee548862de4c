/*
 * Static helpers for URL strings. They pull a query value out by plain substring search, turn a
 * string map into JSON, and tell whether a host is a literal IPv4 or IPv6 address and whether IPv4
 * text lies in a private range. Building on these checks, they decide whether a play URL may use
 * the shuttle and whether request parameters mark an ad. UrlQueryEncoder rebuilds an http(s) URL
 * so that each query value not already percent-encoded gets URL-encoded. Ipv4Parser turns IPv4
 * text of one to four dotted parts into four bytes, which isPrivateIp then tests.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类，用于解析URL
 */
public final class UrlUtils {

    /**
     * 根据属性名，在url字符串中取属性值
     *
     * @param url   字符串
     * @param name  属性名
     * @param split 右边界限
     */
    public static synchronized String extractParam(String url, String name, String split) {
        // Matches by plain substring, not by key: looking for "vid=" in "a?pvid=9&vid=3" hits
        // inside "pvid=" first and yields "9". Returns "" when url is empty or name is absent, and
        // the whole remainder when split is absent.
        String result = "";
        if (TextUtils.isEmpty(url)) {
            return result;
        }

        String urlStr = url;
        try {
            int idx = url.indexOf(name);
            if (idx != -1) {
                urlStr = urlStr.substring(idx + name.length());
                idx = urlStr.indexOf(split);
                if (idx != -1) {
                    result = urlStr.substring(0, idx);
                } else {
                    result = urlStr;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Entries whose key or value is null or empty are skipped; a null or empty map gives an empty
     * object.
     */
    public static JSONObject mapToJson(HashMap<String, String> map) {
        JSONObject jo = new JSONObject();
        if (map != null && !map.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String val = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                    try {
                        jo.put(key, val);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return jo;
    }

    /**
     * 192.168.0.0 - 192.168.255.255
     * 172.16.0.0 - 172.31.255.255
     * 10.0.0.0 - 10.255.255.255
     */
    public static boolean isPrivateIp(String ipUrl) {
        try {
            // Expects bare IPv4 text such as a host, not a whole URL. Java bytes are signed, so
            // 192 reads as -64, 168 as -88 and 172 as -84, while second bytes 16-31 stay positive.
            byte[] ip = Ipv4Parser.parseIpv4(ipUrl);
            if (ip != null) {
                byte prefixOne = ip[0];
                byte prefixSencond = ip[1];
                switch (prefixOne) {
                    case 10:
                        return true;
                    case -64:
                        switch (prefixSencond) {
                            case -88:
                                return true;
                        }
                        break;
                    case -84:
                        if (prefixSencond >= 16 && prefixSencond <= 31) {
                            return true;
                        }
                        break;
                }
                // Any other first byte, or a 192 or 172 address outside the listed second-byte
                // ranges, is not private.
                return false;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return false;
    }

    public static boolean isIpUrl(String ipUrl) {
        boolean result = false;
        if (!TextUtils.isEmpty(ipUrl)) {
            try {
                Uri uri = Uri.parse(ipUrl);
                // Only the host that Uri parses out is tested, so the scheme, port and path do not
                // affect the result.
                result = isIpHost(uri);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        return result;
    }

    public static boolean isIpHost(Uri uri) {
        boolean result = false;
        if (uri != null) {
            try {
                String v = uri == null ? null : uri.getHost();
                if (!TextUtils.isEmpty(v)) {
                    if (Pattern.matches("((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){4}", v + ".")) {
                        result = true;
                    } else if ("::".equals(v)) {
                        result = true;
                    } else if (Pattern.matches("(([\\da-fA-F]{1,4}):){8}", v + ":")) {
                        result = true;
                    } else {
                        // A single "::" is folded away and the rest checked for one to seven
                        // groups. "fe80::1" becomes "fe80:1:" and "::1" becomes "1:", and both
                        // match.
                        String[] parts = v.split("::");
                        // Two "::" give three parts, and a trailing "::" as in "fe80::" gives one
                        // part because split drops trailing empty strings; both fall through as
                        // false.
                        if (parts.length == 2) {
                            String prefix = parts[0] != null && parts[0].length() > 0 ? parts[0] + ":" : "";
                            v = prefix + parts[1];
                            v += ":";
                            if (Pattern.matches("(([\\da-fA-F]{1,4}):){1,7}", v)) {
                                result = true;
                            }
                        }
                    }
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 播放链接是否可以使用投屏穿梭
     */
    public static boolean canUseShuttle(String playUrl) {
        boolean result = true;
        if (TextUtils.isEmpty(playUrl)) {
            result = false;
        } else {
            try {
                int vvSourceType = VideoPlayMonitor.getInstance().vvSourceType;
                if (vvSourceType >= 100 && vvSourceType < 199) {
                    result = isRemoteCanUseShuttle(vvSourceType);
                }

                if (result) {
                    Uri uri = Uri.parse(playUrl);
                    if (uri.getScheme() != null &&
                            (!isIpHost(uri) ||
                                    !isPrivateIp(uri.getHost()))) {
                        return true;
                    } else {
                        result = false;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    private static boolean isRemoteCanUseShuttle(int vvSourceType) {
        boolean tmp = CloudPlayerConfig.getInstance().isTsProxy("ottsdk_multi_screen_shuttle_" + vvSourceType, 1, false);

        return tmp;
    }

    /**
     * A non-empty is_ad wins and means ad only when its integer is above zero, so "0" gives false
     * even with preload_type "ad". Non-numeric text throws inside the try, and the result stays
     * false.
     */
    public static boolean isAdRequest(Map<String, String> params) {
        boolean isAd = false;
        try {
            String is_ad = params != null ? params.get("is_ad") : null;
            if (is_ad != null && is_ad.length() > 0) {
                isAd = Integer.parseInt(is_ad) > 0;
            } else {
                isAd = params != null && "ad".equals(params.get("preload_type"));
            }
        } catch (Throwable t) {
        }
        return isAd;
    }

    public static final class UrlQueryEncoder {
        /**
         * Letters, digits and - _ . * are the characters URLEncoder leaves as they are, and '+' is
         * what it writes for a space. Characters above 255 are never in the set.
         */
        private static BitSet SAFE_CHARS = new BitSet(256);

        static {
            for (int i = 'a'; i <= 'z'; ++i) {
                SAFE_CHARS.set(i);
            }
            for (int i = 'A'; i <= 'Z'; ++i) {
                SAFE_CHARS.set(i);
            }
            for (int i = '0'; i <= '9'; ++i) {
                SAFE_CHARS.set(i);
            }

            SAFE_CHARS.set('+');
            SAFE_CHARS.set('-');
            SAFE_CHARS.set('_');
            SAFE_CHARS.set('.');
            SAFE_CHARS.set('*');
        }

        /**
         * Returns true only when every char is safe or belongs to "%" plus two hex digits
         * 0-9/A-F/a-f. An empty value gives true.
         */
        private static boolean isEncoded(String input) {
            for (int i = 0; i < input.length(); i++) {
                char c = input.charAt(i);
                if (!SAFE_CHARS.get(c)) {
                    // A '%' counts only when two more characters exist: "a%2Fb" passes, while
                    // "100%" and "a b" fail.
                    if (c == '%' && i + 2 < input.length()) {
                        char c1 = input.charAt(++i);
                        char c2 = input.charAt(++i);
                        if (isHexDigit(c1) && isHexDigit(c2)) {
                            continue;
                        }
                    }
                    return false;
                }
            }
            return true;
        }

        private static boolean isHexDigit(char ch) {
            return (ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'F') || (ch >= 'a' && ch <= 'f');
        }

        public static String encodeQuery(String url) {
            if (TextUtils.isEmpty(url)
                    || (!url.startsWith("http://") && !url.startsWith("https://"))) {
                return url;
            }

            Uri oldUri = Uri.parse(url);
            String host = oldUri == null ? null : oldUri.getHost();
            if (!TextUtils.isEmpty(host)
                    && (host.contains("mgtv") || host.contains("hifuntv"))) {
                // 这些域名不处理
                return url;
            }

            String oldQueryStr = oldUri == null ? null : oldUri.getEncodedQuery();
            if (TextUtils.isEmpty(oldQueryStr) || oldUri == null || oldUri.getScheme() == null) {
                return url;
            }

            StringBuilder newUrlStrBuilder = new StringBuilder();
            newUrlStrBuilder.append(oldUri.getScheme()).append(':');
            if (!TextUtils.isEmpty(oldUri.getAuthority())) {
                newUrlStrBuilder.append("//").append(oldUri.getAuthority());
            }
            if (!TextUtils.isEmpty(oldUri.getEncodedPath())) {
                newUrlStrBuilder.append(oldUri.getEncodedPath());
            }

            FluentStringBuilder newQueryStrBuilder = FluentStringBuilder.create();
            int start = 0;
            do {
                int last = oldQueryStr.indexOf('&', start);
                int nextNotAnd = last == -1 ? oldQueryStr.length() : last;
                int separator = oldQueryStr.indexOf('=', start);

                // A pair with no '=' before the next '&' takes the whole pair as key with an empty
                // value, so "flag&x=1" is rewritten as "flag=&x=1".
                if (separator > nextNotAnd || separator == -1) {
                    separator = nextNotAnd;
                }
                String key = oldQueryStr.substring(start, separator);
                String value = "";
                if (separator + 1 < nextNotAnd) {
                    value = oldQueryStr.substring(separator + 1, nextNotAnd);
                }

                newQueryStrBuilder.append(key).appendChar('=');
                if (isEncoded(value)) {
                    newQueryStrBuilder.append(value);
                } else {
                    try {
                        newQueryStrBuilder.append(URLEncoder.encode(value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        newQueryStrBuilder.append(value);
                    }
                }

                // '&' is written only when the pair ended at an '&', so a query ending in '&'
                // keeps it.
                if (nextNotAnd != oldQueryStr.length()) {
                    newQueryStrBuilder.appendChar('&');
                }
                start = nextNotAnd + 1;
            } while (start < oldQueryStr.length());

            String newQueryStr = newQueryStrBuilder.toString();
            if (!newUrlStrBuilder.toString().endsWith("?")) {
                newUrlStrBuilder.append('?');
            }
            if (!TextUtils.isEmpty(newQueryStr)) {
                newUrlStrBuilder.append(newQueryStr);
            } else {
                newUrlStrBuilder.append(oldQueryStr);
            }
            if (!TextUtils.isEmpty(oldUri.getEncodedFragment())) {
                // getEncodedFragment returns the raw fragment, so it is appended in encoded form.
                newUrlStrBuilder.append('#').append(oldUri.getEncodedFragment());
            }
            url = newUrlStrBuilder.toString();

            return url;
        }
    }

    /**
     * IP 地址字串解析器。
     */
    public static final class Ipv4Parser {
        /**
         * <p>解析用点分成一至四段的十进制 IPv4 字串，末段可占用多个字节。
         * 此外，本函数不允许有空字串。</p>
         *
         * @param src IPv4 字串
         * @return 若成功，返回一个四字节数组，其中第一个元素是最高八位。若失败，返回 null。
         */
        public static byte[] parseIpv4(String src) {
            byte[] res;
            if (src.length() == 0) {
                res = null;
            } else {
                res = new byte[4];
                String[] parts = src.split("\\.", -1);
                long val;
                try {
                    parse:
                    switch (parts.length) {
                        case 1: // 四个字节表示的四字节合并数
                            val = Long.parseLong(parts[0]);
                            // One part must fit in 32 unsigned bits; Long.parseLong lets values
                            // above the int range reach this check.
                            if (val < 0 || val > 0xffffffffL) {
                                res = null;
                            } else {
                                res[0] = (byte) ((val >> 24) & 0xff);
                                res[1] = (byte) (((val & 0x00ffffff) >> 16) & 0xff);
                                res[2] = (byte) (((val & 0x0000ffff) >> 8) & 0xff);
                                res[3] = (byte) (val & 0xff);
                            }
                            break;
                        case 2: // 字节数 + 三字节合并数
                            // Integer.parseInt throws for text beyond the int range, and the catch
                            // below turns that into null.
                            val = Integer.parseInt(parts[0]);
                            if (val < 0 || val > 0x000000ffL) {
                                res = null;
                            } else {
                                res[0] = (byte) (val & 0xff);
                                val = Integer.parseInt(parts[1]);
                                if (val < 0 || val > 0x00ffffffL) {
                                    res = null;
                                } else {
                                    res[1] = (byte) ((val >> 16) & 0xff);
                                    res[2] = (byte) (((val & 0x0000ffff) >> 8) & 0xff);
                                    res[3] = (byte) (val & 0xff);
                                }
                            }
                            break;
                        case 3: // 字节数 + 字节数 + 两字节合并数
                            for (int i = 0; i < 2; i++) {
                                val = Integer.parseInt(parts[i]);
                                if (val < 0 || val > 0x000000ffL) {
                                    res = null;
                                    // The labelled break leaves the whole switch at once, with res
                                    // already null.
                                    break parse;
                                }
                                res[i] = (byte) (val & 0xff);
                            }
                            val = Integer.parseInt(parts[2]);
                            if (val < 0 || val > 0x0000ffffL) {
                                res = null;
                            } else {
                                res[2] = (byte) ((val >> 8) & 0xff);
                                res[3] = (byte) (val & 0xff);
                            }
                            break;
                        case 4: // 字节数 + 字节数 + 字节数 + 字节数
                            for (int i = 0; i < 4; i++) {
                                val = Integer.parseInt(parts[i]);
                                if (val < 0 || val > 0x000000ffL) {
                                    res = null;
                                    // This break only ends the loop; res is already null, and the
                                    // following break returns it.
                                    break;
                                }
                                res[i] = (byte) (val & 0xff);
                            }
                            break;
                        // More than four parts cannot form an IPv4 address here.
                        default:
                            res = null;
                    }
                } catch (NumberFormatException e) {
                    res = null;
                }
            }
            return res;
        }
    }
}
