/*
 * Holds the result of decoding one image: a still bitmap (type 1), or, when no bitmap is given,
 * type 2 with an animated image, together with the encoded source and nine-patch padding; release
 * closes the encoded buffer and disposes the animated image.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;

public final class DecodedImage {
    public final int type;
    public CloseableBuffer encodedImage;
    public final Bitmap bitmap;
    public final AnimatedImage animatedImage;
    public final Rect padding;
    public boolean flagged;

    public DecodedImage(CloseableBuffer encodedImage, Bitmap bitmap) {
        this(encodedImage, bitmap, null, null);
    }

    /**
     * The type depends only on whether bitmap is null, so a null bitmap gives type 2 even when
     * animatedImage is also null.
     */
    public DecodedImage(CloseableBuffer encodedImage, Bitmap bitmap, AnimatedImage animatedImage, Rect nmpPadding) {
        if (bitmap != null) {
            this.type = 1;
        } else {
            this.type = 2;
        }
        this.encodedImage = encodedImage;
        this.bitmap = bitmap;
        this.animatedImage = animatedImage;
        this.padding = nmpPadding;
    }

    /**
     * True only for bitmap results whose encoded source is either absent or marked completed.
     */
    public final boolean isSafeToUse() {
        return isBitmap() && (encodedImage == null || encodedImage.completed);
    }

    public final boolean isBitmap() {
        return this.type == 1;
    }

    public final void release() {
        if (this.encodedImage != null) {
            this.encodedImage.close();
        }
        if (this.animatedImage != null) {
            this.animatedImage.dispose();
        }
    }

    @Override
    public final String toString() {
        return "DecodedImage(type=" + this.type + ", bitmap=" + this.bitmap + ", animated=" + this.animatedImage + ")";
    }
}
