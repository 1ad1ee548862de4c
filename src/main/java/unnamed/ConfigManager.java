package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * The camera settings the scanner wants: the preview size and auto focus where the camera has
 * it.
 */
public final class ConfigManager {

    public final Context context;
    public Point screenResolution;
    public Point cameraResolution;
    /**
     * The resolution wanted for the preview frames the scanner reads
     */
    public Point targetResolution = new Point(1280, 720);
    public Point targetPreviewResolution;

    public ConfigManager(Context context) {
        this.context = context;
    }

    /**
     * In safe mode only the preview size is set.
     */
    public void setDesiredCameraParameters(Camera camera, boolean safeMode) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return;
        }
        if (!safeMode) {
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        Point size = targetPreviewResolution != null ? targetPreviewResolution : cameraResolution;
        if (size != null) {
            parameters.setPreviewSize(size.x, size.y);
        }
        camera.setParameters(parameters);
    }
}
