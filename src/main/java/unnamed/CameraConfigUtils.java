package unnamed;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * Choice of camera sizes.
 */
public final class CameraConfigUtils {

    private CameraConfigUtils() {
    }

    /**
     * The supported preview size whose shape is nearest the target's (either way round), the
     * larger one on a tie; the current preview size when none is listed.
     */
    public static Point findBestPreviewSize(Camera.Parameters parameters, Point target) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size current = parameters.getPreviewSize();
        if (sizes == null || sizes.isEmpty() || target == null || target.x <= 0 || target.y <= 0) {
            return current == null ? null : new Point(current.width, current.height);
        }
        double targetRatio = (double) Math.max(target.x, target.y) / Math.min(target.x, target.y);
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            double diff = Math.abs(ratio - targetRatio);
            if (best == null || diff < bestDiff - 1e-6
                    || (Math.abs(diff - bestDiff) <= 1e-6 && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return new Point(best.width, best.height);
    }
}
