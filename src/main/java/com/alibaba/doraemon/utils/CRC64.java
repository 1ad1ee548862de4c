package com.alibaba.doraemon.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * CRC-64 (ECMA-182 polynomial, reflected, with initial and final value ~0, as CRC-64/XZ) of a
 * stream, to check a downloaded file against the server's value.
 */
public class CRC64 {

    private static final long POLY = 0xC96C5795D7870F42L;
    private static final long[] TABLE = new long[256];

    static {
        for (int n = 0; n < 256; n++) {
            long crc = n;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) == 1 ? (crc >>> 1) ^ POLY : crc >>> 1;
            }
            TABLE[n] = crc;
        }
    }

    private long mValue = ~0L;

    private void update(byte[] bytes, int length) {
        long crc = mValue;
        for (int i = 0; i < length; i++) {
            crc = TABLE[(int) ((crc ^ bytes[i]) & 0xff)] ^ (crc >>> 8);
        }
        mValue = crc;
    }

    public long getValue() {
        return ~mValue;
    }

    /**
     * The CRC of the rest of the stream; the stream is read to its end.
     */
    public static CRC64 fromInputStream(InputStream in) throws IOException {
        CRC64 crc = new CRC64();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            crc.update(buffer, count);
        }
        return crc;
    }
}
