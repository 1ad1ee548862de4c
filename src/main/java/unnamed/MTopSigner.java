/*
 * Builds a signed MTop query string: request fields become key=value pairs, and the final sign
 * value is the lowercase hex MD5 of an ampersand-joined string of the secret, the hashed app key,
 * api, version, the two MtopConstants values, the hashed data and the timestamp. hexMd5 and
 * md5Digest do the hashing, and urlEncode prepares the data field.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public final class MTopSigner {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};

    public static String generateSign(String api, String v, String deviceId, String appKey, String secret, String data,
                                      long datetime) throws Exception {
        // A non-positive server time falls back to the device clock in seconds, e.g. 12345678 ms
        // becomes 12345.
        if (datetime <= 0) {
            datetime = System.currentTimeMillis() / 1000L;
            SdkLog.logError("SourceMTopParams", " -- sign,severTime error datetime=" + datetime);
        }
        ParamBuilder sb = ParamBuilder.create();
        // A HashMap, so the pairs come out in hash order rather than insertion or sorted order;
        // the signature does not depend on that order because it is built separately.
        Map<String, String> loginfo = new HashMap<String, String>();

        if (!TextUtils.isEmpty(deviceId)) {
            loginfo.put("deviceId", deviceId);
        }
        loginfo.put("ttid", MtopConstants.appKeyName);
        loginfo.put("v", v);
        loginfo.put("imei", MtopConstants.sdkSecret);
        loginfo.put("imsi", MtopConstants.sdkSecretAlt);
        loginfo.put("appKey", appKey);
        loginfo.put("api", api);
        loginfo.put("t", String.valueOf(datetime));

        if (!TextUtils.isEmpty(data)) {
            // The data is URL-encoded for the query string, while the signature below hashes the
            // raw, unencoded data.
            loginfo.put("data", urlEncode(data));
        }

        int size = loginfo.size();
        for (Map.Entry<String, String> entry : loginfo.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue());
            // size is never decremented and the map always holds at least seven entries, so every
            // pair, the last included, is followed by "&", which leaves the string ready for the
            // trailing sign pair.
            if (size - 1 > 0) {
                sb.append("&");
            }
        }

        ParamBuilder sca = sb.append("sign").append("=");

        ParamBuilder sign = ParamBuilder.create();
        sign.append(secret + "&");
        sign.append(hexMd5(appKey)).append("&");
        sign.append(api).append("&");
        sign.append(v).append("&");
        sign.append(MtopConstants.sdkSecret).append("&");
        sign.append(MtopConstants.sdkSecretAlt).append("&");
        sign.append(hexMd5(data)).append("&");
        sign.append(datetime);
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("SourceMTopParams",
                    (System.currentTimeMillis() / 1000L) + " -- sign, serverTime=" + datetime
            );
        }
        sca.append(hexMd5(sign.toString()));

        return sb.toString();
    }

    private static String urlEncode(String str) {
        String retval = null;
        try {
            retval = str == null ? null : URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return retval;
    }

    private static String hexMd5(String data) {
        if (data == null) {
            return null;
        }

        byte[] bytes = null;
        try {
            bytes = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        if (bytes == null) {
            return null;
        }

        bytes = md5Digest(bytes);
        int j = bytes.length;
        // Two hex characters per digest byte, high nibble first: byte 0x3c gives "3c".
        char[] chars = new char[j << 1];

        int k = 0;
        for (int i = 0; i < j; i++) {
            byte b = bytes[i];
            chars[k++] = HEX_DIGITS[(b & 0xF0) >>> 4];
            chars[k++] = HEX_DIGITS[b & 0xF];
        }

        return String.valueOf(chars);
    }

    private static byte[] md5Digest(byte[] data) {
        // Starts empty so a missing MD5 provider yields an empty array, which hexMd5 turns into an
        // empty string.
        byte[] output = new byte[0];
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            output = md.digest();
        } catch (Exception ignored) {

        }
        return output;
    }




}
