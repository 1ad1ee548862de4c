/*
 * Chooses which bitmap decoder does the decoding, based on the running SDK level, and declares the
 * single decode operation that each decoder provides.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Build;

import com.alibaba.laiwang.photokit.bitmaps.BitmapsFactory;

import java.io.InputStream;

/**
 *
 * Picks a bitmap decoder by SDK level.
 */
public abstract class DecoderFactory {

    public static DecoderFactory instance;

    private static boolean forceLegacyDecoder = false;

    /**
     * When instance is unset, SDK 21 and above get a DefaultBitmapDecoder. Otherwise a
     * SystemDecoder is used, unless the legacy flag is set below SDK 19. The chosen decoder is
     * returned without being stored in instance.
     */
    public static DecoderFactory getInstance() {
        if(instance == null) {
            if(Build.VERSION.SDK_INT >= 21) {
                return new DefaultBitmapDecoder();
            }

            if(forceLegacyDecoder && Build.VERSION.SDK_INT < 19) {
                return new MemoryFileDecoder();
            }

            return new SystemDecoder();
        }

        return instance;
    }

    public abstract Bitmap decode(InputStream is, BitmapsFactory.DecodeOptions options);
}
