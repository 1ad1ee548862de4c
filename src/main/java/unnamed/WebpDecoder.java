package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

/**
 * WebP decoding by the platform's own decoder, which reads every WebP kind (lossless and alpha
 * too) from Android 4.2 on.
 */
public final class WebpDecoder {

    private WebpDecoder() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isAvailable() {
        return isSupported();
    }

    public static Bitmap decode(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
