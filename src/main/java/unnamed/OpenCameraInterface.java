package unnamed;

import android.hardware.Camera;

/**
 * Opens a camera by id; -1 picks the first back-facing one, or camera 0.
 */
public final class OpenCameraInterface {

    private OpenCameraInterface() {
    }

    /**
     * @return the camera, or null when there is none or the id does not exist
     */
    public static Camera open(int cameraId) {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            return null;
        }
        if (cameraId < 0) {
            cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < numCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
        }
        if (cameraId >= numCameras) {
            return null;
        }
        return Camera.open(cameraId);
    }
}
