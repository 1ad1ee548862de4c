/*
 * Groups small helpers: MD5 and other digests rendered as lowercase hex, hex decoding, URL
 * encoding, null-to-zero unboxing, lenient string-to-number parsing, conversion between flat JSON
 * objects and string maps, and a time-based id. Only uuid keeps state, in the shared mSeq counter,
 * and it is synchronized so that the reset and the increment act as one step.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Sequence counter for uuid; the reset there keeps the values it hands out between 1 and 1000.
     */
    private static AtomicInteger mSeq = new AtomicInteger();
    public static final String ALGORITHM_MD5 = "MD5";

    public Utils() {
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes, or null for null input.
     */
    public static String md5(String input) {
        String output = null;
        if (input != null) {
            try {
                output = digestToHex(input.getBytes("utf-8"), "MD5");
            } catch (UnsupportedEncodingException e) {
                ;
            }
        }

        return output;
    }

    public static String digestToHex(byte[] data, String algorithm) {
        return bytes2Hex(digest(data, algorithm));
    }

    public static byte[] digest(byte[] data, String algorithm) {
        try {
            if (data == null) {
                return null;
            } else {
                MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                return messageDigest.digest(data);
            }
        } catch (GeneralSecurityException e) {
            // An unknown algorithm name surfaces as an unchecked IllegalStateException.
            throw new IllegalStateException("Security exception", e);
        }
    }

    public static String bytes2Hex(byte[] data) {
        String output = null;
        // Null or empty input yields null rather than an empty string.
        if (data != null && data.length > 0) {
            StringBuilder outputBuilder = new StringBuilder(data.length << 1);
            byte[] bytes = data;
            int length = data.length;

            for (int i = 0; i < length; ++i) {
                byte b = bytes[i];
                // Pads single-digit values so each byte takes exactly two characters: 0x0A gives
                // "0a", and -1 (0xFF after masking) gives "ff".
                if ((b & 255) < 16) {
                    outputBuilder.append(0);
                }

                outputBuilder.append(Integer.toHexString(b & 255));
            }

            output = outputBuilder.toString();
        }

        return output;
    }

    public static byte[] hex2Bytes(String str) {
        byte[] output = null;
        if (str != null && str.length() > 0) {
            // Two characters per byte; an odd trailing character is ignored.
            output = new byte[str.length() / 2];

            for (int i = 0; i < output.length; ++i) {
                // Each pair is parsed in base 16 and then narrowed, so "ff" gives 255 and then
                // byte -1, and "0aff" decodes to {10, -1}; a non-hex pair throws
                // NumberFormatException.
                output[i] = Integer.valueOf(str.substring(i * 2, i * 2 + 2), 16).byteValue();
            }
        }

        return output;
    }

    public static String utf8Encode(String content) {
        String res = content;
        if (content == null) {
            res = null;
        } else {
            try {
                // Form-style URL encoding, so a space becomes "+" and non-ASCII text becomes %XX
                // escapes of its UTF-8 bytes.
                res = URLEncoder.encode(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    public static long longValue(Long value) {
        return value == null ? 0L : value.longValue();
    }

    public static int intValue(Integer value) {
        return value == null ? 0 : value.intValue();
    }

    public static boolean booleanValue(Boolean value) {
        return value == null ? false : value.booleanValue();
    }

    public static double doubleValue(Double value) {
        return value == null ? 0.0D : value.doubleValue();
    }

    public static float floatValue(Float value) {
        return value == null ? 0.0F : value.floatValue();
    }

    public static synchronized long uuid() {
        // Once the counter reaches 1000 it is reset to 0 before the increment, so the suffix runs
        // from 1 to 1000; at time T ms, right after a reset, the result is T*1000+1.
        mSeq.compareAndSet(1000, 0);
        return System.currentTimeMillis() * 1000L + (long) mSeq.incrementAndGet();
    }

    public static int toInt(String src) {
        return toInt(src, 0);
    }

    /**
     * Null, empty and non-numeric text such as "12a" all return defValue; surrounding whitespace
     * also fails parsing.
     */
    public static int toInt(String src, int defValue) {
        if (!TextUtils.isEmpty(src)) {
            try {
                return Integer.parseInt(src);
            } catch (NumberFormatException e) {
                ;
            }
        }

        return defValue;
    }

    /**
     * Same rules as toInt, with 0 as the fallback.
     */
    public static long toLong(String src) {
        long defValue = 0L;
        if (!TextUtils.isEmpty(src)) {
            try {
                return Long.parseLong(src);
            } catch (NumberFormatException e) {
                ;
            }
        }

        return defValue;
    }

    public static double toDouble(String src) {
        double defValue = 0.0D;
        if (!TextUtils.isEmpty(src)) {
            try {
                return Double.parseDouble(src);
            } catch (NumberFormatException e) {
                ;
            }
        }

        return defValue;
    }

    public static float toFloat(String src) {
        float defValue = 0.0F;
        if (!TextUtils.isEmpty(src)) {
            try {
                return Float.parseFloat(src);
            } catch (NumberFormatException e) {
                ;
            }
        }

        return defValue;
    }

    public static Map<String, String> fromJsonString(String jsonString) {
        Map<String, String> map = null;
        // Empty input gives null, while malformed JSON gives an empty map.
        if (TextUtils.isEmpty(jsonString)) {
            map = null;
        } else {
            map = new HashMap<String, String>();

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();

                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    // getString turns non-string values into text, so {"n":5} maps n to "5" and a
                    // nested object to its JSON text.
                    String value = jsonObject.getString(key);
                    map.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    public static <K, V> String toJsonString(Map<K, V> map) {
        String jsonobject = null;
        // Null or empty maps return null, and entries with null keys are skipped.
        if (map != null && !map.isEmpty()) {
            JSONObject json = new JSONObject();

            try {
                Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<K, V> entry = iterator.next();
                    K vKey = entry.getKey();
                    if (vKey != null) {
                        // Each key is stored through toString, so keys that print the same
                        // overwrite each other; a null value removes the name rather than storing
                        // it.
                        json.put(vKey.toString(), entry.getValue());
                    }
                }
            } catch (JSONException e) {
                // After a failed put, the object built so far is still returned as text.
                e.printStackTrace();
            }

            jsonobject = json.toString();
        }

        return jsonobject;
    }
}
