/*
 * Gates PickerFragment2's image loading and camera start behind runtime permissions. Each
 * ...WithCheck call runs the target method at once when every permission in its set is held.
 * Otherwise it goes through request, which either shows a rationale through PermissionUtils with a
 * RationaleCallback or asks the system directly. The fragment must pass its permission results to
 * onRequestPermissionsResult, and each outcome there is recorded with Statistics.
 */
package unnamed;

import android.Manifest;
import android.content.Context;

import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;
import com.alibaba.laiwang.photokit.picker.PickerFragment2;

import java.lang.ref.WeakReference;

/**
 * Runs the picker's permission-gated methods (@NeedsPermission on PickerFragment2) once their
 * permissions are held: request code 0 loads the images (storage), 1 starts the camera (camera
 * and storage). The codes passed to requestPermissions must match the cases in
 * onRequestPermissionsResult.
 */
public final class PickerFragment2PermissionsDispatcher {

    /**
     * The two codes must differ: the switch below maps each one back to its permission set and,
     * after a grant, to its method.
     */
    private static final int REQUEST_LOADIMAGES = 0;
    private static final int REQUEST_STARTCAMERA = 1;

    private static final String[] PERMISSION_LOADIMAGES = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Camera and write-storage must both be granted before startCamera runs; holding only one of
     * them sends the call to request.
     */
    private static final String[] PERMISSION_STARTCAMERA = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private PickerFragment2PermissionsDispatcher() {
    }

    public static void loadImagesWithCheck(PickerFragment2 target) {
        if (PermissionUtils.hasAllPermissions((Context) target.getActivity(), PERMISSION_LOADIMAGES)) {
            target.loadImages();
        } else {
            request(target, PERMISSION_LOADIMAGES, REQUEST_LOADIMAGES);
        }
    }

    public static void startCameraWithCheck(PickerFragment2 target) {
        if (PermissionUtils.hasAllPermissions((Context) target.getActivity(), PERMISSION_STARTCAMERA)) {
            target.startCamera();
        } else {
            request(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
        }
    }

    /**
     * Results for other request codes are ignored.
     */
    public static void onRequestPermissionsResult(PickerFragment2 target, int requestCode, int[] grantResults) {
        String[] permissions;
        switch (requestCode) {
            case REQUEST_LOADIMAGES:
                permissions = PERMISSION_LOADIMAGES;
                break;
            case REQUEST_STARTCAMERA:
                permissions = PERMISSION_STARTCAMERA;
                break;
            default:
                return;
        }
        // After a grant, the same request code picks the method to run, so this branch has to stay
        // in step with the switch above.
        if (PermissionUtils.verifyGrantResults(target.getActivity(), permissions, grantResults)) {
            Statistics.recordFragmentEvent(target, permissions, Statistics.Type.grant);
            if (requestCode == REQUEST_LOADIMAGES) {
                target.loadImages();
            } else {
                target.startCamera();
            }
        } else if (!PermissionUtils.hasAnyPermission(target.getActivity(), permissions)) {
            // refused for good: only the settings screen can grant them now
            NeverAskDialogHelper.showNeverAskDialog(target.getActivity(), permissions);
            Statistics.recordFragmentEvent(target, permissions, Statistics.Type.onNeverAsk);
        } else {
            // When hasAnyPermission is true for the set, the denial is recorded and
            // PermissionUtils makes its activity-level request again, instead of showing the
            // never-ask dialog.
            PermissionUtils.requestActivityPermissions(target.getActivity(), permissions);
            Statistics.recordFragmentEvent(target, permissions, Statistics.Type.onDenied);
        }
    }

    /**
     * With a rationale to show, the user is asked first; otherwise the system is asked directly.
     */
    private static void request(PickerFragment2 target, String[] permissions, int requestCode) {
        // The same hasAnyPermission test as in onRequestPermissionsResult decides here between the
        // rationale path and a direct system request.
        if (PermissionUtils.hasAnyPermission(target.getActivity(), permissions)) {
            // The callback carries the request code, so once the user allows it the system request
            // uses the code the switch expects.
            PermissionUtils.requestFragmentPermissions(target, permissions, new RationaleCallback(target, permissions, requestCode));
            Statistics.recordFragmentEvent(target, permissions, Statistics.Type.showRation);
        } else {
            // Fragment.requestPermissions delivers its answer to the fragment's own
            // onRequestPermissionsResult, which has to forward it here with the same code.
            target.requestPermissions(permissions, requestCode);
            Statistics.recordFragmentEvent(target, permissions, Statistics.Type.requestPermissions);
        }
    }

    /**
     * The fragment is held weakly, so a pending rationale does not keep it alive.
     */
    private static final class RationaleCallback implements PermissionCallback {
        private final WeakReference<PickerFragment2> targetRef;
        private final String[] permissions;
        private final int requestCode;

        RationaleCallback(PickerFragment2 target, String[] permissions, int requestCode) {
            this.targetRef = new WeakReference<>(target);
            this.permissions = permissions;
            this.requestCode = requestCode;
        }

        @Override
        public void onAllowed() {
            PickerFragment2 target = targetRef.get();
            // If the fragment was collected before the user answered, nothing is requested and
            // nothing is recorded.
            if (target != null) {
                target.requestPermissions(permissions, requestCode);
                Statistics.recordFragmentEvent(target, permissions, Statistics.Type.requestPermissions);
            }
        }

        @Override
        public void onDenied() {
            PickerFragment2 target = targetRef.get();
            if (target != null) {
                // Declining the rationale takes the same path as a denied system request: the
                // activity-level request and an onDenied record.
                PermissionUtils.requestActivityPermissions(target.getActivity(), permissions);
                Statistics.recordFragmentEvent(target, permissions, Statistics.Type.onDenied);
            }
        }
    }
}
