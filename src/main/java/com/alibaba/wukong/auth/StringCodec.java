package com.alibaba.wukong.auth;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes the account values AuthStore keeps in preferences as Base64 (no line breaks) of their
 * UTF-8 bytes, and decodes them back; anyone can decode it. Null stays null.
 */
final class StringCodec {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private StringCodec() {
    }

    static String encode(String value) {
        if (value == null) {
            return null;
        }
        return Base64.encodeToString(value.getBytes(UTF8), Base64.NO_WRAP);
    }

    static String decode(String value) {
        if (value == null) {
            return null;
        }
        return new String(Base64.decode(value, Base64.NO_WRAP), UTF8);
    }
}
