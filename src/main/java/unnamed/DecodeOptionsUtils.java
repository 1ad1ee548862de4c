package unnamed;

import android.media.ExifInterface;

import com.alibaba.laiwang.photokit.bitmaps.BitmapsFactory;
import com.alibaba.laiwang.photokit.imageformat.ImageFormat;
import com.alibaba.laiwang.photokit.utils.TriState;

/**
 * How far a decode shrinks the image, from the image's size (outWidth/outHeight) and the size
 * asked for (reqWidth/reqHeight): inside it for CENTER_INSIDE, covering it for CENTER_OUTSIZE.
 */
public final class DecodeOptionsUtils {

    private DecodeOptionsUtils() {
    }

    /**
     * The requested size over the image's size, at most 1.
     */
    private static float getScale(BitmapsFactory.DecodeOptions opt) {
        if (opt.outWidth <= 0 || opt.outHeight <= 0 || opt.reqWidth <= 0 || opt.reqHeight <= 0) {
            return 1f;
        }
        float scaleX = (float) opt.reqWidth / opt.outWidth;
        float scaleY = (float) opt.reqHeight / opt.outHeight;
        float scale = opt.strategy == BitmapsFactory.StrategyType.CENTER_OUTSIZE
                ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        return Math.min(scale, 1f);
    }

    /**
     * The largest sample size that still gives the size asked for; a power of two if asked.
     */
    public static int computeSampleSize(BitmapsFactory.DecodeOptions opt, boolean powerOfTwo) {
        int sampleSize = Math.max(1, (int) (1f / getScale(opt)));
        if (powerOfTwo) {
            int power = 1;
            while (power * 2 <= sampleSize) {
                power *= 2;
            }
            sampleSize = power;
        }
        return sampleSize;
    }

    /**
     * The JPEG transcoder's scale in eighths (1 to 8).
     */
    public static float getScaleNumerator(BitmapsFactory.DecodeOptions opt) {
        return Math.max(1f, Math.min(8f, (float) Math.ceil(getScale(opt) * 8f)));
    }

    /**
     * A JPEG is transcoded first where it must be turned or shrunk.
     */
    public static TriState shouldTranscodeJpeg(BitmapsFactory.DecodeOptions opt) {
        boolean turned = opt.orientation != ExifInterface.ORIENTATION_UNDEFINED && opt.orientation != ExifInterface.ORIENTATION_NORMAL;
        if (opt.format == ImageFormat.JPEG && (turned || getScaleNumerator(opt) < 8f)) {
            return TriState.YES;
        }
        return TriState.NO;
    }
}
