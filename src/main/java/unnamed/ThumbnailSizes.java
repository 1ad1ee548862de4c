/*
 * On first use, computes the maximum and minimum thumbnail box for large and small previews from
 * the screen's physical dpi, capped at fixed pixel limits. The results are kept in static fields.
 * If any value comes out non-positive, all values are raised to at least 1 and returned without
 * being stored, so the computation repeats on later calls.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ThumbnailSizes {


    private static SizePair largeSizesCache = null;
    private static SizePair smallSizesCache = null;

    private static SizePair largeSizes = null;

    private static SizePair smallSizes = null;

    public static SizePair getLargeSizes(Context context) {
        if (null == largeSizes) {
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Uses integer math. An xdpi of 320 gives 320 / 3 * 2 = 212, so the max width is 200
            // and the min width is 104; the same ydpi gives heights 145 and 30.
            int maxWidth = Math.min((int) dm.xdpi / 3 * 2, 200);
            int maxHeight = Math.min((int) dm.ydpi / 3 * 2, 145);
            int minWidth = Math.min((int) dm.xdpi / 3 * 2, 104);
            int minHeight = Math.min((int) dm.ydpi / 3 * 2, 30);
            if (maxWidth > 0 && maxHeight > 0 && minWidth > 0 && minHeight > 0) {
                largeSizes = new SizePair(new ImageSize(maxWidth, maxHeight), new ImageSize(minWidth, minHeight));
            } else {
                // Reached only when a dpi whose integer part is below 3 makes the base 0 or less.
                maxWidth = Math.max(maxWidth, 1);
                maxHeight = Math.max(maxHeight, 1);
                minWidth = Math.max(minWidth, 1);
                minHeight = Math.max(minHeight, 1);
                return new SizePair(new ImageSize(maxWidth, maxHeight), new ImageSize(minWidth, minHeight));
            }
        }
        return largeSizes;
    }

    public static SizePair getSmallSizes(Context context) {

        if (null == smallSizes) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // For xdpi and ydpi of 160 the base is 106, which gives a max of 106 by 106 and a min
            // of 104 by 106.
            int maxWidth = Math.min((int) dm.xdpi / 3 * 2, 160);
            int maxHeight = Math.min((int) dm.ydpi / 3 * 2, 240);
            int minWidth = Math.min((int) dm.xdpi / 3 * 2, 104);
            int minHeight = Math.min((int) dm.ydpi / 3 * 2, 133);
            if (maxWidth > 0 && maxHeight > 0 && minWidth > 0 && minHeight > 0) {
                smallSizes = new SizePair(new ImageSize(maxWidth, maxHeight), new ImageSize(minWidth, minHeight));
            } else {
                maxWidth = Math.max(maxWidth, 1);
                maxHeight = Math.max(maxHeight, 1);
                minWidth = Math.max(minWidth, 1);
                minHeight = Math.max(minHeight, 1);
                return new SizePair(new ImageSize(maxWidth, maxHeight), new ImageSize(minWidth, minHeight));
            }
        }
        return smallSizes;
    }

    public static final class SizePair {
        public final ImageSize maxSize;
        /** NOT in use yet */
        private final ImageSize minSize;

        public SizePair(ImageSize maxSize, ImageSize minSize) {
            this.maxSize = maxSize;
            this.minSize = minSize;
        }
    }

    /**
     * Immutable width and height pair; ImageUrlUtils also uses it for the size limit it returns.
     */
    public static final class ImageSize {
        public final int width;
        public final int height;
        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
