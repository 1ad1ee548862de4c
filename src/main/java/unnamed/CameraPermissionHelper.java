/*
 * Runs the camera permission flow for a document-scan fragment and opens its camera once access is
 * granted, recording a statistics event at each step. Requests the fragment makes itself use
 * request code 0, so the fragment must pass its permission result to handlePermissionResult for
 * the flow to continue. The nested callback holds the fragment only weakly.
 */
package unnamed;

import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;
import com.alibaba.dingtalk.doclens.acitvity.DocScanFragment;

import java.lang.ref.WeakReference;

public final class CameraPermissionHelper {

    private final static String[] PERMISSIONS = new String[]{"android.permission.CAMERA"};

    private CameraPermissionHelper() {}

    /**
     * Check to see we have the necessary permissions for this app, and ask for them if we don't.
     */
    public static void requestCameraPermission(DocScanFragment fragment) {
        // If the PermissionUtils check already passes, the camera opens immediately, with no
        // prompt and no event recorded.
        if(PermissionUtils.hasAllPermissions(fragment.getActivity(),PERMISSIONS)){
            fragment.openCamera();
        }else if(PermissionUtils.hasAnyPermission(fragment.getActivity(),PERMISSIONS)){
            PermissionCallback callback = new CameraPermissionCallback(fragment);
            PermissionUtils.requestFragmentPermissions(fragment,PERMISSIONS,callback);
            Statistics.recordFragmentEvent(fragment,PERMISSIONS, Statistics.Type.showRation);
        }else {
            // Code 0 must stay equal to the case in handlePermissionResult, or the result is
            // ignored.
            fragment.requestPermissions(PERMISSIONS,0);
            Statistics.recordFragmentEvent(fragment,PERMISSIONS, Statistics.Type.requestPermissions);
        }
    }

    public static void handlePermissionResult(DocScanFragment fragment, int requestCode, int[] grantResults) {
        switch (requestCode){
            case 0:{
                // A true result opens the camera and records a grant. Otherwise hasAnyPermission
                // decides the next step: false shows the never-ask dialog, and true repeats the
                // request through the activity and logs it as a denial.
                boolean anyDenied = PermissionUtils.verifyGrantResults(fragment.getActivity(),PERMISSIONS,grantResults);
                if(anyDenied) {
                    fragment.openCamera();
                    Statistics.recordFragmentEvent(fragment,PERMISSIONS, Statistics.Type.grant);
                }else if(!PermissionUtils.hasAnyPermission(fragment.getActivity(),PERMISSIONS)){
                    NeverAskDialogHelper.showNeverAskDialog(fragment.getActivity(),PERMISSIONS);
                    Statistics.recordFragmentEvent(fragment,PERMISSIONS, Statistics.Type.onNeverAsk);
                }else {
                    PermissionUtils.requestActivityPermissions(fragment.getActivity(),PERMISSIONS);
                    Statistics.recordFragmentEvent(fragment,PERMISSIONS, Statistics.Type.onDenied);
                }
            }
            break;
        }
    }

    final static class CameraPermissionCallback implements PermissionCallback {
        private final WeakReference<DocScanFragment> fragmentRef;
        CameraPermissionCallback(DocScanFragment fragment){
            this.fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public final void onAllowed() {
            // 申请前
            DocScanFragment fragment = fragmentRef.get();
            // Does nothing once the fragment has been collected. Otherwise it requests with code 0
            // and logs against the activity context rather than the fragment.
            if(fragment != null){
                // 申请权限
                fragment.requestPermissions(PERMISSIONS, 0);
                Statistics.recordContextEvent(fragment.getActivity(),PERMISSIONS, Statistics.Type.requestPermissions);
            }
        }

        @Override
        public final void onDenied() {
            // 拒绝
            DocScanFragment fragment = fragmentRef.get();
            if(fragment != null){
                PermissionUtils.requestActivityPermissions(fragment.getActivity(),PERMISSIONS);
                Statistics.recordContextEvent(fragment.getActivity(),PERMISSIONS, Statistics.Type.onDenied);
            }
        }
    }

}
