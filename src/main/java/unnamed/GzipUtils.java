/*
 * Compresses and decompresses whole byte arrays in memory in the GZIP format. Both methods print
 * failures and return null instead of throwing checked exceptions, and each closes the streams it
 * opened, whether it ends normally or through an exception.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {
    public static byte[] compress(byte[] originData) {
        // Null or empty input is returned unchanged, so compressing an empty array gives that same
        // empty array rather than a GZIP stream.
        byte[] compressedData = originData;
        if (originData == null || originData.length == 0) {
            return compressedData;
        }
        // Reset to null so that a failure before toByteArray makes the method return null.
        compressedData = null;
        GZIPOutputStream gos = null;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            // The input length becomes the stream's buffer size, so the buffer grows with the
            // input.
            gos = new GZIPOutputStream(bos, originData.length);
            gos.write(originData);
            // finish writes the remaining deflated data and the GZIP trailer; toByteArray has to
            // come after it or the result would be cut short.
            gos.finish();
            compressedData = bos.toByteArray();
            if (gos != null) {
                try {
                    gos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return compressedData;
        } catch (Exception e) {
            e.printStackTrace();
            if (gos != null) {
                try {
                    gos.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            return compressedData;
        } catch (Throwable t) {
            if (gos != null) {
                try {
                    gos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw t;
        }
    }

    /**
     * Null, non-GZIP or truncated input ends in a caught exception and a null return, and any
     * partly decoded output is thrown away.
     */
    public static byte[] decompress(byte[] gzipedData) {
        byte[] originData = null;
        GZIPInputStream gis = null;
        ByteArrayOutputStream bos = null;
        ByteArrayInputStream bis = null;
        try {
            bis = new ByteArrayInputStream(gzipedData);
            gis = new GZIPInputStream(bis);
            // Output is copied at most 1024 bytes per read until read returns -1 at the end of the
            // stream.
            byte[] buf = new byte[1024];
            bos = new ByteArrayOutputStream();
            while (true) {
                int num = gis.read(buf, 0, buf.length);
                if (num == -1) {
                    break;
                }
                bos.write(buf, 0, num);
            }
            bos.flush();
            originData = bos.toByteArray();
            return originData;
        } catch (Exception e) {
            e.printStackTrace();
            return originData;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (gis != null) {
                try {
                    gis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
