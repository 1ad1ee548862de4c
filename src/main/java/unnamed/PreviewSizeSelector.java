package unnamed;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks camera preview and picture sizes.
 */
public final class PreviewSizeSelector {

    private PreviewSizeSelector() {
    }

    /**
     * The sizes whose longer side is at most maxSide, and with only4x3 only those of 4:3 shape;
     * null when none is left.
     */
    public static List<Camera.Size> filterSizes(List<Camera.Size> sizes, int maxSide, boolean only4x3) {
        List<Camera.Size> result = new ArrayList<>();
        for (Camera.Size size : sizes) {
            if (Math.max(size.width, size.height) > maxSide) {
                continue;
            }
            if (only4x3 && Math.max(size.width, size.height) * 3 != Math.min(size.width, size.height) * 4) {
                continue;
            }
            result.add(size);
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * The size with the most pixels.
     */
    public static Camera.Size selectSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (best == null || size.width * size.height > best.width * best.height) {
                best = size;
            }
        }
        return best;
    }
}
