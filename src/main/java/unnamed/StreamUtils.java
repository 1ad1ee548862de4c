/*
 * Neither method closes either stream; both read until the input reports its end, and closing is
 * left to the caller.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies and reads streams to their end.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16384];
        long total = 0;
        int count;
        // read may return fewer bytes than the buffer holds, so the total adds each count; a
        // 40000-byte input returns 40000 however the reads split it.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            total += count;
        }
        return total;
    }

    public static String readToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString("UTF-8");
    }
}
