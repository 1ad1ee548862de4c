/*
 * Checks whether the platform can decode WebP and classifies WebP data from its first bytes.
 * parseImageType reads the header as big-endian 32-bit tags through HeaderReader and checks the
 * container and format tags. It then uses the first chunk's tag and a flag byte to choose a
 * simple, lossless or extended type, with or without alpha or animation; any mismatch gives
 * NONE_WEBP. supported is fixed at class load: false below API 17, true above it, and decided by a
 * test decode at exactly 17.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;

import com.alibaba.youku.webp4pexode.WebpImageType;

import java.io.IOException;

public final class WebpFormat
{
    /**
     * The test decode runs only at API level 17, and only once, when the class is initialised.
     */
    public final static boolean supported = Build.VERSION.SDK_INT >= 17//
            && (Build.VERSION.SDK_INT != 17 || decodeTest());

    public static boolean isAnimated(WebpImageType webpType)
    {
        return webpType == WebpImageType.WEBP_EXTENDED_ANIMATED;
    }

    public static WebpImageType parseImageType(byte[] header) throws IOException
    {
        HeaderSource headerReader = new HeaderReader(header);
        // "RIFF"
        if ((headerReader.readUnsignedShort() << 16 & 0xFFFF0000 | headerReader.readUnsignedShort() & 0xFFFF) == 1380533830)
        {
            // At this point the position is 4, so this advances a full four bytes.
            headerReader.skip(); // size
            // "WEBP"
            if ((headerReader.readUnsignedShort() << 16 & 0xFFFF0000 | headerReader.readUnsignedShort() & 0xFFFF) == 1464156752)
            {
                int chunk = headerReader.readUnsignedShort() << 16 & 0xFFFF0000 | headerReader.readUnsignedShort() & 0xFFFF;
                // "VP8 "
                if (chunk == 1448097824)
                {
                    return WebpImageType.WEBP_SIMPLE;
                }
                // "VP8L"
                if (chunk == 1448097868)
                {
                    // The position moves from 16 to 20, so the byte read is index 20, the last one
                    // the 21-byte window allows; its 0x8 bit selects the alpha variant.
                    headerReader.skip();
                    return (headerReader.readByte() & 0x8) != 0x0 ? WebpImageType.WEBP_LOSSLESS_WITH_ALPHA
                            : WebpImageType.WEBP_LOSSLESS;
                }
                // "VP8X"
                if (chunk == 1448097880)
                {
                    headerReader.skip();
                    // 02 (0000010) - Animation, 10 (0010000) - ALPHA
                    int data = headerReader.readByte();
                    // The animation bit wins: a byte with both 0x2 and 0x10 set is classified as
                    // animated.
                    return (data & 0x2) != 0x0 ? WebpImageType.WEBP_EXTENDED_ANIMATED //
                            : ((data & 0x10) == 0x0 ? WebpImageType.WEBP_EXTENDED
                                    : WebpImageType.WEBP_EXTENDED_WITH_ALPHA);
                }
            }
        }
        return WebpImageType.NONE_WEBP;
    }

    private static boolean decodeTest()
    {
        // The embedded sample is decoded for bounds only. Support is reported only if
        // BitmapFactory returns 1×1; any other result, including a failed decode, means not
        // supported.
        byte[] test = Base64.decode("UklGRkoAAABXRUJQVlA4WAoAAAAQAAAAAAAAAAAAQUxQSAwAAAARBxAR/Q9ERP8DAABWUDggGAAAABQBAJ0BKgEAAQAAAP4AAA3AAP7mtQAAAA==",
                Base64.DEFAULT);
        BitmapFactory.Options outOptions = new BitmapFactory.Options();
        outOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(test, 0, test.length, outOptions);
        return outOptions.outHeight == 1 && outOptions.outWidth == 1;
    }

    static interface HeaderSource
    {
        int readUnsignedShort() throws IOException;

        long skip() throws IOException;

        int readByte() throws IOException;
    }

    static final class HeaderReader implements HeaderSource
    {
        private final byte[] data;

        private final int start;

        private final int length;

        private int position;

        HeaderReader(byte[] data)
        {
            this.data = data;
            this.start = 0;
            // Reads are limited to the first 21 bytes whatever the array length, and start is
            // always 0.
            this.length = 21;
            this.position = 0;
        }

        @Override
        public final int readUnsignedShort() throws IOException
        {
            // The masks discard sign extension: bytes 0xFF, 0x01 give 0xFF01 even though the first
            // byte reads as -1. Past the window, both reads return -1 and the result is 0xFFFF.
            return ((readByte() << 8) & 0xFF00) | (readByte() & 0xFF);
        }

        @Override
        public final long skip() throws IOException
        {
            // Advances at most four bytes and never past the window, and returns the count
            // actually skipped; e.g. at position 19 it skips 2.
            int toSkip = (int) Math.min(start + length - position, 4);
            position += toSkip;
            return toSkip;
        }

        @Override
        public final int readByte() throws IOException
        {
            // Returns the signed byte value, or -1 once the position reaches the end of the
            // window.
            return position >= start + length ? -1 : (int) data[position++];
        }
    }
}
