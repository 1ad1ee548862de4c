package unnamed;

import com.alibaba.doraemon.image.utils.ImageFormatChecker;
import com.alibaba.laiwang.photokit.imageformat.ImageFormat;

import java.io.IOException;
import java.io.InputStream;

/**
 * Tells an image's format from its first bytes and leaves a stream that supports mark where it
 * was.
 */
public final class FormatDetector {

    private FormatDetector() {
    }

    public static ImageFormat detect(InputStream is) throws IOException {
        if (is.markSupported()) {
            is.mark(Integer.MAX_VALUE);
        }
        try {
            return ImageFormat.valueOf(ImageFormatChecker.getImageFormat(is).name());
        } finally {
            if (is.markSupported()) {
                is.reset();
            }
        }
    }
}
