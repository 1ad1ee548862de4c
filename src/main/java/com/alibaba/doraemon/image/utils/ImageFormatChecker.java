/*
 * Reads up to 12 header bytes and tests them against each signature in turn: JPEG, PNG (through
 * PngUtil), GIF, BMP, then WEBP. It returns the first match, or UNKNOWN.
 */
package com.alibaba.doraemon.image.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Tells an image's format from the signature at the start of its bytes. The stream is read from
 * where it stands; the caller rewinds it.
 */
public class ImageFormatChecker {

    private static final int HEADER_LENGTH = 12;

    public static ImageFormat getImageFormat(InputStream is) throws IOException {
        byte[] header = new byte[HEADER_LENGTH];
        int count = 0;
        // A single read may return fewer bytes, so reading repeats until 12 bytes are in or the
        // stream ends.
        while (count < HEADER_LENGTH) {
            int read = is.read(header, count, HEADER_LENGTH - count);
            if (read < 0) {
                break;
            }
            count += read;
        }
        // Each test first asks for as many bytes as it inspects; e.g. a two-byte input can only
        // match BMP.
        if (count >= 3 && (header[0] & 0xFF) == 0xFF && (header[1] & 0xFF) == 0xD8 && (header[2] & 0xFF) == 0xFF) {
            return ImageFormat.JPEG;
        }
        if (count >= 8 && PngUtil.isPngSignature(header)) {
            return ImageFormat.PNG;
        }
        if (count >= 6 && (startsWith(header, "GIF87a") || startsWith(header, "GIF89a"))) {
            return ImageFormat.GIF;
        }
        if (count >= 2 && startsWith(header, "BM")) {
            return ImageFormat.BMP;
        }
        // WEBP is a RIFF container: bytes 4 to 7 hold its size and are not checked, and bytes 8 to
        // 11 must read WEBP.
        if (count >= 12 && startsWith(header, "RIFF") && header[8] == 'W' && header[9] == 'E'
                && header[10] == 'B' && header[11] == 'P') {
            return ImageFormat.WEBP;
        }
        return ImageFormat.UNKNOWN;
    }

    /**
     * Each byte is compared with the char's code, which matches for ASCII text.
     */
    private static boolean startsWith(byte[] header, String ascii) {
        for (int i = 0; i < ascii.length(); i++) {
            if (header[i] != ascii.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
