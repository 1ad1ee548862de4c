/*
 * Computes MD5 digests as hex, either of a file read in 8 KB blocks or of a string's UTF-8 bytes.
 * Both methods share toHex, and they return null on any failure instead of throwing.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class Md5Utils {

    /**
     * Lower-case hex MD5 of the file, or null when it cannot be read.
     */
    public static String computeMd5(String path) {
        // A null path gives null before any stream is opened.
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed on every path. A failing close is ignored, so the result
            // already computed still stands.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Lower-case hex MD5 of the string's UTF-8 bytes.
     */
    public static String encode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking takes the byte as unsigned, so each byte becomes exactly two digits: byte -1
            // is 255 and prints "ff", and byte 10 prints "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
