package com.alibaba.doraemon.image.utils;

import com.alibaba.doraemon.request.RequestInputStream;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * PNG checks made on a downloaded body before it is decoded.
 */
public class PngUtil {

    private static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    private static final int CHUNK_IHDR = 0x49484452;
    private static final int CHUNK_NPTC = 0x6E705463;
    private static final int CHUNK_IDAT = 0x49444154;

    static boolean isPngSignature(byte[] header) {
        for (int i = 0; i < SIGNATURE.length; i++) {
            if (header[i] != SIGNATURE[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * False only for a PNG whose nine-patch chunk (npTc) does not fit the image: a chunk length
     * that disagrees with its div and colour counts, or stretch divs that are not ascending within
     * the width and height. Anything that is no PNG, or has no such chunk, is safe. The stream is
     * rewound to where it stood.
     */
    public static boolean is9patchSafety(RequestInputStream is) {
        if (is == null) {
            return true;
        }
        is.mark(is.length());
        try {
            DataInputStream in = new DataInputStream(is);
            byte[] header = new byte[SIGNATURE.length];
            in.readFully(header);
            if (!isPngSignature(header)) {
                return true;
            }
            int width = 0;
            int height = 0;
            while (true) {
                int length = in.readInt();
                int type = in.readInt();
                if (type == CHUNK_IHDR) {
                    width = in.readInt();
                    height = in.readInt();
                    skipFully(in, length - 8 + 4);
                } else if (type == CHUNK_NPTC) {
                    return isNinePatchChunkSafe(in, length, width, height);
                } else if (type == CHUNK_IDAT) {
                    // the nine-patch chunk comes before the image data
                    return true;
                } else {
                    skipFully(in, length + 4);
                }
            }
        } catch (IOException e) {
            // a body too short to hold the chunks is left to the decoder
            return true;
        } finally {
            try {
                is.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isNinePatchChunkSafe(DataInputStream in, int length, int width, int height) throws IOException {
        in.readByte(); // wasDeserialized
        int numXDivs = in.readUnsignedByte();
        int numYDivs = in.readUnsignedByte();
        int numColors = in.readUnsignedByte();
        if (length != 32 + 4 * (numXDivs + numYDivs + numColors)) {
            return false;
        }
        if ((numXDivs & 1) != 0 || (numYDivs & 1) != 0) {
            return false;
        }
        // the chunk's offsets and paddings
        skipFully(in, 28);
        return areDivsSafe(in, numXDivs, width) && areDivsSafe(in, numYDivs, height);
    }

    private static boolean areDivsSafe(DataInputStream in, int count, int limit) throws IOException {
        int last = 0;
        for (int i = 0; i < count; i++) {
            int div = in.readInt();
            if (div < last || (limit > 0 && div > limit)) {
                return false;
            }
            last = div;
        }
        return true;
    }

    private static void skipFully(DataInputStream in, int count) throws IOException {
        if (count < 0) {
            throw new EOFException();
        }
        while (count > 0) {
            int skipped = in.skipBytes(count);
            if (skipped <= 0) {
                throw new EOFException();
            }
            count -= skipped;
        }
    }
}
