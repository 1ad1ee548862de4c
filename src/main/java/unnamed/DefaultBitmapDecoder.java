/*
 * Decodes a stream into a mutable bitmap with the system BitmapFactory, using the sample size from
 * DecodeOptionsUtils and the config the caller asks for. If a decode in a config other than
 * ARGB_8888 throws a RuntimeException, it is retried once in ARGB_8888 when the stream supports
 * mark/reset. A decoded bitmap's density is set to the display's, and the result is rotated by the
 * orientation in the options. Display metrics are read from the Doraemon context at construction,
 * and read again on the first successful decode if they were missing then.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.laiwang.photokit.bitmaps.BitmapsFactory;
import com.alibaba.laiwang.photokit.utils.ImageUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DefaultBitmapDecoder extends DecoderFactory {

    private static final String TAG = DefaultBitmapDecoder.class.getSimpleName();

    /**
     * Filled lazily. If no context is ever available, it is set to a DisplayMetrics with
     * DENSITY_DEFAULT.
     */
    private DisplayMetrics displayMetrics;

    public DefaultBitmapDecoder() {
        initDisplayMetrics();
    }

    private void initDisplayMetrics() {
        if (Doraemon.getContext() != null) {
            displayMetrics = Doraemon.getContext().getResources().getDisplayMetrics();
        }
    }

    // decodes with a pooled temp storage buffer
    private static Bitmap decodeWithTempStorage(InputStream inputStream, BitmapFactory.Options options) {
        // A 16384-byte scratch buffer from the pool. It is returned in finally even when the
        // decode throws.
        byte[] tempStorage = ByteArrayPool.getBuf(16384);
        try {
            options.inTempStorage = tempStorage;
            return BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            ByteArrayPool.returnBuf(tempStorage);
        }
    }

    @Override
    public final Bitmap decode(InputStream inputStream, BitmapsFactory.DecodeOptions opt) {
        Bitmap bm = null;

        // A null stream yields null without calling onBeforeDecode.
        if (inputStream == null) {
            bm = null;
        } else {
            HelperRegistry.getInstance().onBeforeDecode();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = DecodeOptionsUtils.computeSampleSize(opt, true);
            options.inJustDecodeBounds = false;
            options.inDither = true;
            options.inPreferredConfig = opt.inPreferredConfig;
            options.inMutable = true;
            // a failed decode in another config is retried once with ARGB_8888 when the stream can be rewound
            boolean retryOnFail = options.inPreferredConfig != Bitmap.Config.ARGB_8888
                    && inputStream.markSupported();
            if (retryOnFail) {
                // Integer.MAX_VALUE keeps the mark valid however many bytes the first decode
                // reads.
                inputStream.mark(Integer.MAX_VALUE);
            }
            try {
                bm = decodeWithTempStorage(inputStream, options);
            } catch (RuntimeException re) {
                if (retryOnFail) {
                    try {
                        inputStream.reset();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        bm = decodeWithTempStorage(inputStream, options);
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        TraceLog.traceInfoFormatted(TAG, "decodeImageFromStream %s", e.getMessage());
                    }
                } else {
                    re.printStackTrace();
                    TraceLog.traceInfoFormatted(TAG, "decodeImageFromStream %s", re.getMessage());
                }
            }
            if (bm != null) {
                // match the bitmap density to the display
                if (displayMetrics == null) {
                    initDisplayMetrics();
                }

                if (displayMetrics == null) {
                    displayMetrics = new DisplayMetrics();
                    displayMetrics.densityDpi = DisplayMetrics.DENSITY_DEFAULT;
                }

                // Example: on a 480 dpi display, a bitmap marked 160 is relabeled 480. This
                // changes the size it draws at, not its pixels.
                if (bm.getDensity() != displayMetrics.densityDpi) {
                    bm.setDensity(displayMetrics.densityDpi);
                }
            }
            // Also called with null when decoding failed.
            bm = ImageUtils.rotateBitmapByOrientation(bm, opt.orientation);
        }
        return bm;
    }
}
