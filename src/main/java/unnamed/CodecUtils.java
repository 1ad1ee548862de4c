/*
 * Static helpers for hex digests, URL encoding, null-tolerant unboxing, lenient number parsing and
 * time-based unique ids. The helpers work independently of each other, and the only shared state
 * is the counter used by nextUniqueId.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

public final class CodecUtils
{

    private static AtomicInteger idCounter = new AtomicInteger();

    /**
     * Digests data with the given algorithm.
     *
     * @param data Data to digest.
     * @param hashType Digest algorithm name.
     * @return HEX string of digest.
     */
    public static String digestToHex(byte[] data, String hashType)
    {
        byte[] digest = digest(data, hashType);
        String hex = null;
        // A null input makes digest return null, so the result is null rather than an empty
        // string.
        if ((digest != null) && (digest.length > 0))
        {
            StringBuilder sb = new StringBuilder(digest.length << 1);
            for (byte b : digest)
            {
                // Bytes below 0x10 get a leading zero so every byte yields exactly two hex digits,
                // e.g. 0x0a becomes "0a" rather than "a".
                if ((b & 0xff) < 0x10)
                {
                    sb.append(0);
                }
                sb.append(Integer.toHexString(b & 0xff));
            }
            hex = sb.toString();
        }
        return hex;
    }

    private static byte[] digest(byte[] data, String hashType)
    {
        byte[] digest = null;
        try
        {
            digest = (data == null) ? null : MessageDigest.getInstance(hashType).digest(data);
        }
        catch (GeneralSecurityException exc)
        {
            // An unknown algorithm name surfaces as an unchecked IllegalStateException instead of
            // a checked exception.
            throw new IllegalStateException("Security exception", exc);
        }
        return digest;
    }

    public static String urlEncode(String s)
    {
        if (s != null)
        {
            try
            {
                // If encoding throws, the input is returned unchanged; a null input also passes
                // straight through.
                s = URLEncoder.encode(s, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        return s;
    }

    public static long unboxLong(Long l)
    {
        return (l == null) ? 0L : l.longValue();
    }

    public static int unboxInt(Integer i)
    {
        return (i == null) ? 0 : i.intValue();
    }

    public static boolean unboxBoolean(Boolean b)
    {
        return (b == null) ? false : b.booleanValue();
    }

    public static synchronized long nextUniqueId()
    {
        // The counter is reset to zero once it reaches 1000, so the suffix added stays within
        // 1..1000; e.g. at time 1700 ms with the counter at 3, the id is 1700000 + 4 = 1700004.
        idCounter.compareAndSet(1000, 0);
        return System.currentTimeMillis() * 1000 + idCounter.incrementAndGet();
    }

    public static int parseInt(String value) {
        return parseIntOrZero(value);
    }

    private static int parseIntOrZero(String value) {
        // Null, empty and unparsable text all yield 0, e.g. "12a" gives 0 and " 7" gives 0,
        // because Integer.parseInt does not trim whitespace.
        return TextUtils.isEmpty(value) ? 0 : parseIntOrDefault(value, 0);
    }

    private static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException exc) {
            return defaultValue;
        }
    }

    public static long parseLong(String value) {
        // Same rules as parseInt but for long values: null, empty or unparsable text gives 0.
        return TextUtils.isEmpty(value) ? 0 : parseLongOrDefault(value, 0);
    }

    private static long parseLongOrDefault(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException exc) {
            return defaultValue;
        }
    }
}
