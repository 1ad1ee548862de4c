package com.selrovel.protocol.android;

import android.util.Base64;

/**
 * Short byte forms for message ids.
 */
public final class ByteCodec {

    /**
     * The low 16 bits, big-endian.
     */
    public static byte[] toBytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
    }
}
