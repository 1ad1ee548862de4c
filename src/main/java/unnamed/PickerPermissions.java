/*
 * Runs the runtime permission flow for a picker fragment: storage access before loading the album,
 * camera access before taking a photo. A request method runs the action at once when every
 * permission is held. Otherwise it asks in one of two ways: through PermissionUtils with a
 * callback when hasAnyPermission is true, or directly through the fragment with request code 0 for
 * storage or 1 for camera. Results for those codes, passed to onRequestPermissionsResult, run the
 * action on grant; on denial they show a never-ask dialog or ask again at activity level. Each
 * step is logged through Statistics.
 */
package unnamed;

import android.Manifest;
import android.content.Context;

import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;
import com.alibaba.laiwang.photokit.picker.PickerFragment;

import java.lang.ref.WeakReference;

public final class PickerPermissions {

    private PickerPermissions() {

    }

    /**
     * Storage needs only read access; requests for this set use code 0.
     */
    private static final String[] storagePermissions = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Taking a photo needs the camera and write access; requests for this set use code 1.
     */
    private static final String[] cameraPermissions = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Example: with READ_EXTERNAL_STORAGE granted, loadAlbum runs right away and nothing is
     * logged.
     */
    public static void requestStoragePermission(PickerFragment target) {
        if (PermissionUtils.hasAllPermissions((Context) target.getActivity(), storagePermissions)) {
            target.loadAlbum();
        } else {
            // When hasAnyPermission is true, the request goes through PermissionUtils with a
            // callback and is logged as showRation.
            if (PermissionUtils.hasAnyPermission(target.getActivity(), storagePermissions)) {
                PermissionUtils.requestFragmentPermissions(target, storagePermissions, new StoragePermissionCallback(target));
                Statistics.recordFragmentEvent(target, storagePermissions, Statistics.Type.showRation);
            } else {
                // The system request uses code 0, so its result reaches the storage case of
                // onRequestPermissionsResult.
                target.requestPermissions(storagePermissions, 0);
                Statistics.recordFragmentEvent(target, storagePermissions, Statistics.Type.requestPermissions);
            }
        }
    }

    /**
     * Same flow as requestStoragePermission, with the camera set, code 1 and takePhoto as the
     * action.
     */
    public static void requestCameraPermission(PickerFragment target) {
        if (PermissionUtils.hasAllPermissions((Context) target.getActivity(), cameraPermissions)) {
            target.takePhoto();
        } else {
            if (PermissionUtils.hasAnyPermission(target.getActivity(), cameraPermissions)) {
                PermissionUtils.requestFragmentPermissions(target, cameraPermissions, new CameraPermissionCallback(target));
                Statistics.recordFragmentEvent(target, cameraPermissions, Statistics.Type.showRation);
            } else {
                target.requestPermissions(cameraPermissions, 1);
                Statistics.recordFragmentEvent(target, cameraPermissions, Statistics.Type.requestPermissions);
            }
        }
    }

    /**
     * Codes come from the requests in this class; any other code falls to default and is ignored.
     */
    public static void onRequestPermissionsResult(
            PickerFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyGrantResults(target.getActivity(), storagePermissions, grantResults)) {
                    target.loadAlbum();
                    Statistics.recordFragmentEvent(target, storagePermissions, Statistics.Type.grant);
                } else {
                    // Denied with hasAnyPermission false: the never-ask dialog is shown. Denied
                    // while it is true: PermissionUtils asks again at activity level. Each branch
                    // logs its own Statistics type.
                    if (!PermissionUtils.hasAnyPermission(target.getActivity(), storagePermissions)) {
                        NeverAskDialogHelper.showNeverAskDialog(target.getActivity(), storagePermissions);
                        Statistics.recordFragmentEvent(target, storagePermissions, Statistics.Type.onNeverAsk);
                    } else {
                        PermissionUtils.requestActivityPermissions(target.getActivity(), storagePermissions);
                        Statistics.recordFragmentEvent(target, storagePermissions, Statistics.Type.onDenied);
                    }
                }
                break;
            case 1:
                if (PermissionUtils.verifyGrantResults(target.getActivity(), cameraPermissions, grantResults)) {
                    target.takePhoto();
                    Statistics.recordFragmentEvent(target, cameraPermissions, Statistics.Type.grant);
                } else {
                    if (!PermissionUtils.hasAnyPermission(target.getActivity(), cameraPermissions)) {
                        NeverAskDialogHelper.showNeverAskDialog(target.getActivity(), cameraPermissions);
                        Statistics.recordFragmentEvent(target, cameraPermissions, Statistics.Type.onNeverAsk);
                    } else {
                        PermissionUtils.requestActivityPermissions(target.getActivity(), cameraPermissions);
                        Statistics.recordFragmentEvent(target, cameraPermissions, Statistics.Type.onDenied);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the fragment weakly so a pending callback does not keep it alive; once it has been
     * collected, both methods do nothing.
     */
    static final class CameraPermissionCallback implements PermissionCallback {
        private final WeakReference<PickerFragment>targetRef;

        private CameraPermissionCallback(PickerFragment target) {
            this.targetRef = new WeakReference<>(target);
        }

        /**
         * Follows up with the system request under code 1, so the result reaches
         * onRequestPermissionsResult.
         */
        @Override
        public final void onAllowed() {
            PickerFragment target = targetRef.get();
            if (target != null) {
                target.requestPermissions(cameraPermissions, 1);
                Statistics.recordContextEvent(target.getActivity(), PickerPermissions.cameraPermissions, Statistics.Type.requestPermissions);
            }
        }

        /**
         * Falls back to an activity-level request and logs onDenied.
         */
        @Override
        public final void onDenied() {
            PickerFragment target = targetRef.get();
            if (target != null) {
                PermissionUtils.requestActivityPermissions(target.getActivity(), PickerPermissions.cameraPermissions);
                Statistics.recordContextEvent(target.getActivity(), PickerPermissions.cameraPermissions, Statistics.Type.onDenied);
            }
        }
    }

    /**
     * Storage counterpart of CameraPermissionCallback, using code 0.
     */
    static final class StoragePermissionCallback implements PermissionCallback {
        private final WeakReference<PickerFragment>targetRef;

        private StoragePermissionCallback(PickerFragment target) {
            this.targetRef = new WeakReference<>(target);
        }

        @Override
        public final void onAllowed() {
            PickerFragment target = targetRef.get();
            if (target != null) {
                target.requestPermissions(storagePermissions, 0);
                Statistics.recordContextEvent(target.getActivity(), storagePermissions, Statistics.Type.requestPermissions);
            }
        }

        @Override
        public final void onDenied() {
            PickerFragment target = targetRef.get();
            if (target != null) {
                PermissionUtils.requestActivityPermissions(target.getActivity(), storagePermissions);
                Statistics.recordContextEvent(target.getActivity(), storagePermissions, Statistics.Type.onDenied);
            }
        }
    }
}
