/*
 * String and query-string helpers, plus a device IP lookup and a whole-stream text reader. The
 * addParam variants append key=value& fragments to a caller-owned StringBuilder and leave the
 * trailing ampersand in place. They differ in whether a blank value is encoded, skipped or
 * appended raw.
 */
package com.youku.ups.common;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

/**
 * 工具类
 */
public class UpsUtil {
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * Blank means null, zero length, or only characters for which Character.isWhitespace is true,
     * such as " \t".
     */
    public static boolean isBlank(CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取ip地址<br/>
     */
    public static String getIPAddress(boolean useIPv4) {

        // Returns the first non-loopback address of the requested family, in interface enumeration
        // order. IPv6 text is upper-cased with any %zone suffix removed, so FE80::1%WLAN0 becomes
        // FE80::1. Any exception, or no match, yields an empty string.
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = addr instanceof Inet4Address;
                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop IPv6 zone suffix
                                return delim < 0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * 输入流转换成string
     */
    public static String convertStreamToString(InputStream inputStream) {
        // Decodes with the platform default charset and rejoins lines with the platform separator,
        // so "a\nb" comes back as "a" + separator + "b" + separator. A read error stops early and
        // returns what was gathered, and the stream is closed in every case.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append(LINE_SEPARATOR);
            }
        } catch (Exception e) {
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
        return sb.toString();
    }

    /**
     * 给字符串编码，拼接到指定字符串，并拼接&，utf-8<br/>
     */
    public static void addParam(StringBuilder builder, String key, String value) throws UnsupportedEncodingException {
        // The key and both separators are appended even for a blank value: ("q", "a b") adds
        // "q=a+b&", while ("q", " ") adds "q=&".
        builder.append(key).append("=");
        if (!UpsUtil.isBlank(value))
            builder.append(URLEncoder.encode(value, "utf-8"));
        builder.append("&");
    }

    /**
     * 值为空的时候不添加参数<br/>
     */
    public static void addParamIfValueNotNull(StringBuilder builder, String key, String value) throws UnsupportedEncodingException {
        // A blank value, not only a null one, drops the whole pair.
        if (!UpsUtil.isBlank(value))
            builder.append(key).append("=").append(URLEncoder.encode(value, "utf-8")).append("&");
    }

    /**
     * 给字符串不编码，拼接到指定字符串，并拼接&<br/>
     */
    public static void addParamWithOutUrlEncode(StringBuilder builder, String key, String value) {
        builder.append(key).append("=");
        if (!UpsUtil.isBlank(value))
            builder.append(value);
        builder.append("&");
    }
}
