/*
 * Peeks at up to 21 leading bytes to name an image format: WebP variants are told apart here from
 * the RIFF container, other formats are left to ImageFormatChecker, and a stream that supports
 * mark is rewound afterwards.
 */
package unnamed;

import com.alibaba.doraemon.image.utils.ImageFormatChecker;
import com.alibaba.laiwang.photokit.imageformat.ImageFormat;

import java.io.IOException;
import java.io.InputStream;

/**
 * Tells an image's format from its first bytes (a WebP by the chunk after its RIFF header) and
 * leaves a stream that supports mark where it was.
 */
public final class FormatDetector {

    /**
     * A 12-byte RIFF header, a 4-byte chunk type and a 4-byte chunk size, then the VP8X flags byte
     * at index 20.
     */
    private static final int HEADER_LENGTH = 21;

    private FormatDetector() {
    }

    public static ImageFormat detect(InputStream is) throws IOException {
        if (is.markSupported()) {
            is.mark(Integer.MAX_VALUE);
        }
        try {
            byte[] header = new byte[HEADER_LENGTH];
            int count = 0;
            // read may return fewer bytes than asked, so this loops until 21 bytes are read or the
            // stream ends.
            while (count < HEADER_LENGTH) {
                int read = is.read(header, count, HEADER_LENGTH - count);
                if (read < 0) {
                    break;
                }
                count += read;
            }
            if (count >= 16 && matches(header, 0, "RIFF") && matches(header, 8, "WEBP")) {
                if (matches(header, 12, "VP8 ")) {
                    return ImageFormat.WEBP_SIMPLE;
                }
                if (matches(header, 12, "VP8L")) {
                    return ImageFormat.WEBP_LOSSLESS;
                }
                if (matches(header, 12, "VP8X") && count >= HEADER_LENGTH) {
                    // the VP8X flags: 0x02 animation, 0x10 alpha
                    if ((header[20] & 0x02) != 0) {
                        // Checked before alpha, so flags 0x12, with both bits set, give
                        // WEBP_ANIMATED.
                        return ImageFormat.WEBP_ANIMATED;
                    }
                    return (header[20] & 0x10) != 0 ? ImageFormat.WEBP_EXTENDED_WITH_ALPHA : ImageFormat.WEBP_EXTENDED;
                }
                // A RIFF WEBP file with any other chunk type, or a VP8X header cut short of 21
                // bytes, is UNKNOWN.
                return ImageFormat.UNKNOWN;
            }
            String name = ImageFormatChecker.getImageFormat(new java.io.ByteArrayInputStream(header, 0, count)).name();
            // The checker's name must match an ImageFormat constant or valueOf throws; a WEBP from
            // the checker, which failed the checks above, becomes UNKNOWN.
            return "WEBP".equals(name) ? ImageFormat.UNKNOWN : ImageFormat.valueOf(name);
        } finally {
            if (is.markSupported()) {
                is.reset();
            }
        }
    }

    private static boolean matches(byte[] header, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            if (header[offset + i] != text.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
